/*
 * Pairs a day string with an ArrayList of StepModel; both stay null until set.
 */
package com.galnonor.bici.model;

import java.util.ArrayList;

public class DayStepModel {
    private String day;
    private ArrayList<StepModel> stepModels;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public ArrayList<StepModel> getStepModels() {
        return stepModels;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show through the getter.
     */
    public void setStepModels(ArrayList<StepModel> stepModels) {
        this.stepModels = stepModels;
    }
}
