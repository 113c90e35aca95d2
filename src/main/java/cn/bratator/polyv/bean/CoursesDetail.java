/*
 * Pairs one course with one teacher in public fields that start null. toString prints both through
 * their own toString methods.
 */
package cn.bratator.polyv.bean;

import com.easefun.polyvsdk.sub.vlms.entity.PolyvCourseDetailInfo;
import com.easefun.polyvsdk.sub.vlms.entity.PolyvCoursesInfo;

public class CoursesDetail {
    public PolyvCoursesInfo.Course course;
    public PolyvCourseDetailInfo.Teacher teacher;

    @Override
    public String toString() {
        return "CoursesDetail{" +
                "course=" + course +
                ", teacher=" + teacher +
                '}';
    }
}
