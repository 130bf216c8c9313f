/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.galnonor.bici.model;

public class StepModel {
}
