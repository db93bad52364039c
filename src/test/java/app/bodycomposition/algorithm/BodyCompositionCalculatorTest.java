/*
 * Checks BodyCompositionCalculator on one fixed body (175, 70, 30), changing only the sex code and
 * the impedance. It asserts exact values for the man at impedance 500, then the direction each
 * output must move between the sexes and between impedances.
 */
package app.bodycomposition.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BodyCompositionCalculatorTest {

    /**
     * Each test gets a fresh calculator set up the same way, so results differ only by the sex
     * code and impedance passed in.
     */
    private static BodyCompositionCalculator reading(int sex, float impedance) {
        BodyCompositionCalculator calculator = new BodyCompositionCalculator();
        calculator.setup(175f, 70f, (byte) sex, 30, impedance);
        calculator.setMode(0);
        return calculator;
    }

    @Test
    public void anAverageManComesOutInTheStandardRanges() {
        BodyCompositionCalculator man = reading(1, 500f);
        // The float tolerances are 0.01 for the rates and bone volume and 0.5 for the BMR.
        assertEquals(60.9f, man.waterRate(), 0.01f);
        assertEquals(1608f, man.bmr(), 0.5f);
        assertEquals(2.9f, man.boneVolume(), 0.01f);
        assertTrue(man.visceralFat() < 10f);
        assertTrue(man.bodyScore() >= 90);
    }

    @Test
    public void theSameReadingGivesAWomanLessLeanMassThanAMan() {
        BodyCompositionCalculator man = reading(1, 500f);
        BodyCompositionCalculator woman = reading(0, 500f);
        assertTrue(woman.bmr() < man.bmr());
        assertTrue(woman.waterRate() < man.waterRate());
        assertTrue(woman.skeletalMuscle() < man.skeletalMuscle());
    }

    @Test
    public void aHigherImpedanceMeansMoreFat() {
        BodyCompositionCalculator lean = reading(1, 400f);
        BodyCompositionCalculator fat = reading(1, 700f);
        assertTrue(fat.waterRate() < lean.waterRate());
        assertTrue(fat.visceralFat() > lean.visceralFat());
        assertTrue(fat.bodyAge() > lean.bodyAge());
        assertTrue(fat.bodyScore() < lean.bodyScore());
    }
}
