package common.annotation;

/**
 * 实验平台注解
 */

public @interface Experiment {

    /**
     * @return 实验对应的icafe编号
     */
    String icafe() default "mv-android-2381";
}
