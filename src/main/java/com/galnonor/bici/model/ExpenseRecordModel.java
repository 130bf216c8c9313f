/*
 * Declares a public model class that has no fields or methods.
 */
package com.galnonor.bici.model;

public class ExpenseRecordModel {
}
