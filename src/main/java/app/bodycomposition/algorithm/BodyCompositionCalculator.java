package app.bodycomposition.algorithm;

/**
 * Body-composition estimate from one bio-impedance reading: height (cm), weight (kg), sex
 * (1 = male, 0 = female), age (years) and impedance (ohm). setup stores the inputs; each getter
 * computes its value from them.
 * <ul>
 * <li>fat-free mass: Sun et al. 2003 (NHANES III) — men -10.68 + 0.65 H²/R + 0.26 W + 0.02 R,
 * women -9.53 + 0.69 H²/R + 0.17 W + 0.02 R;</li>
 * <li>total body water: Kushner &amp; Schoeller 1986 — men 0.396 H²/R + 0.143 W + 8.399,
 * women 0.382 H²/R + 0.105 W + 8.315;</li>
 * <li>skeletal muscle: Janssen et al. 2000 — 0.401 H²/R + 3.825 sex - 0.071 age + 5.102;</li>
 * <li>basal metabolism: Katch-McArdle — 370 + 21.6 FFM;</li>
 * <li>bone mineral as 5 % of fat-free mass, muscle = FFM - bone, protein = FFM - water - bone
 * (four-compartment model).</li>
 * </ul>
 * Visceral fat level, body age and body score are estimates from fat %, BMI and age.
 */
public class BodyCompositionCalculator {
    private float height;
    private float weight;
    private byte sex;
    private int age;
    private float impedance;
    /** 0: standard adult; the only mode in use. */
    private int mode;

    public void setup(float height, float weight, byte sex, int age, float impedance) {
        this.height = height;
        this.weight = weight;
        this.sex = sex;
        this.age = age;
        this.impedance = impedance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private boolean isMale() {
        return sex == 1;
    }

    private float impedanceIndex() {
        return height * height / impedance;
    }

    private float fatFreeMass() {
        float ffm = isMale()
                ? -10.68f + 0.65f * impedanceIndex() + 0.26f * weight + 0.02f * impedance
                : -9.53f + 0.69f * impedanceIndex() + 0.17f * weight + 0.02f * impedance;
        return Math.max(0f, Math.min(ffm, weight));
    }

    private float fatRate() {
        return (weight - fatFreeMass()) / weight * 100f;
    }

    private float bmi() {
        return weight / (height * height / 10000f);
    }

    private float waterMass() {
        float water = isMale()
                ? 0.396f * impedanceIndex() + 0.143f * weight + 8.399f
                : 0.382f * impedanceIndex() + 0.105f * weight + 8.315f;
        return Math.min(water, fatFreeMass());
    }

    private static float round1(float value) {
        return Math.round(value * 10f) / 10f;
    }

    /** Body water in percent of weight. */
    public float waterRate() {
        return round1(waterMass() / weight * 100f);
    }

    /** Basal metabolic rate in kcal per day. */
    public float bmr() {
        return Math.round(370f + 21.6f * fatFreeMass());
    }

    /** Visceral fat level, 1..59 (up to 9 healthy, 10..14 raised, 15 and above high). */
    public float visceralFat() {
        float standardFat = isMale() ? 15f : 25f;
        float level = 1f + 0.5f * (fatRate() - standardFat) + 0.6f * (bmi() - 18.5f) + 0.12f * (age - 18);
        return Math.max(1f, Math.min(59f, Math.round(level)));
    }

    /** Skeletal muscle in percent of weight. */
    public float skeletalMuscle() {
        float mass = 0.401f * impedanceIndex() + 3.825f * (isMale() ? 1 : 0) - 0.071f * age + 5.102f;
        return round1(mass / weight * 100f);
    }

    /** Bone mineral mass in kg. */
    public float boneVolume() {
        return round1(fatFreeMass() * 0.05f);
    }

    /** Muscle (lean soft tissue) mass in kg. */
    public float muscleVolume() {
        return round1(fatFreeMass() - fatFreeMass() * 0.05f);
    }

    /** Protein mass in kg. */
    public float proteinBase() {
        return Math.max(0f, fatFreeMass() - waterMass() - fatFreeMass() * 0.05f);
    }

    /** Body age: the age, older by half a year per fat-% point above standard and per BMI point away from 22. */
    public float bodyAge() {
        float standardFat = isMale() ? 15f : 25f;
        return Math.round(age + 0.5f * (fatRate() - standardFat) + 0.5f * Math.abs(bmi() - 22f));
    }

    /** Score 0..100: 100 less 2 points per BMI point away from 22 and 1.5 per fat-% point outside the healthy band. */
    public int bodyScore() {
        float low = isMale() ? 10f : 20f;
        float high = isMale() ? 20f : 30f;
        float fat = fatRate();
        float fatOff = fat < low ? low - fat : fat > high ? fat - high : 0f;
        float score = 100f - 2f * Math.abs(bmi() - 22f) - 1.5f * fatOff;
        return Math.max(0, Math.min(100, Math.round(score)));
    }
}
