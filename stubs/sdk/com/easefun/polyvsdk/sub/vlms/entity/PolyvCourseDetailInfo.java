// Stand-in for the Polyv video SDK's course detail entity: plain replacement so the app's code
// runs.
package com.easefun.polyvsdk.sub.vlms.entity;

/**
 * The app only names the Teacher type (polyv/bean/CoursesDetail).
 */
public class PolyvCourseDetailInfo {
    public static class Teacher {
    }
}
