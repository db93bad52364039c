// Stand-in for the Ebelter scale SDK's measurement (com.ebelter.sdks.bean.scale.ScaleMeasureResult):
// what one weighing gives (weight, impedance as resistance) and the body composition computed
// from it.
package com.ebelter.sdks.bean.scale;

public class ScaleMeasureResult {
    public int sex;
    public int age;
    public int height;
    public String bluetoothAddress;
    public float weight;
    public float fat;
    public float waterRate;
    public float bmr;
    public float visceralFat;
    public float muscleVolume;
    public float boneVolume;
    public float protein;
    public float skeletalMuscle;
    public float bmi;
    public float resistance;
    public float bodyScore;
    public float bodyAge;

    @Override
    public String toString() {
        return "ScaleMeasureResult{weight=" + weight + ", fat=" + fat + ", resistance=" + resistance
                + ", bmi=" + bmi + ", address=" + bluetoothAddress + "}";
    }
}
