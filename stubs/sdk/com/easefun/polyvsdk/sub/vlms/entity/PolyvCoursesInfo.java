// Stand-in for the Polyv video SDK's course list entity: plain replacement so the app's code runs.
package com.easefun.polyvsdk.sub.vlms.entity;

/**
 * The app only names the Course type (polyv/bean/CoursesDetail).
 */
public class PolyvCoursesInfo {
    public static class Course {
    }
}
