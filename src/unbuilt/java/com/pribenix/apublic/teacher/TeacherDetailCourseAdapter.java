/*
 * Turns a list of TeacherCourse items into list rows that show each course's image, name, teacher
 * and price. Rows are reused by keeping their child views in a ViewHolder stored as the row's tag.
 * Tapping a row, or its study-count view, starts the activity class given to the constructor and
 * passes the course id as "course_id".
 */
package com.pribenix.apublic.teacher;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pribenix.apublic.R;
import com.pribenix.apublic.api.category.TeacherCourse;

import java.util.List;

public class TeacherDetailCourseAdapter extends BaseAdapter {

    private Context context;
    private List<TeacherCourse> courses;
    /**
     * Activity started on a click; when it is null, clicks do nothing.
     */
    private Class<?> studyActivity;

    public TeacherDetailCourseAdapter(Context context, List<TeacherCourse> courses, Class<?> studyActivity) {
        this.context = context;
        this.courses = courses;
        this.studyActivity = studyActivity;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called for it.
        return courses != null ? courses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position goes straight to get, so a
        // position out of range throws.
        return courses != null && courses.size() > 0 ? courses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched with findViewById; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            // Inflated with no parent, so the layout root's own layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_detail_course, null);
            holder = new ViewHolder();
            holder.ivCourse = (ImageView) convertView.findViewById(R.id.iv_course);
            holder.tvCourseName = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.tvTeacher = (TextView) convertView.findViewById(R.id.tv_course_teacher);
            holder.tvStudiedCount = (TextView) convertView.findViewById(R.id.tv_course_study);
            holder.tvCoursePrice = (TextView) convertView.findViewById(R.id.tv_course_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Kept final so the click listeners below can capture it.
        final TeacherCourse course = courses.get(position);
        if (course != null) {
            Glide.with(context)
                    .load(course.getProduct_img_url())
                    .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                    .into(holder.ivCourse);
            holder.tvCourseName.setText(course.getProduct_name());
            holder.tvTeacher.setText(course.getTeacher_name());
            holder.tvCoursePrice.setText(course.getProduct_price());
            // This view only gets a click listener; its text is not set here.
            holder.tvStudiedCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (studyActivity != null) {
                        Intent intent = new Intent(context, studyActivity);
                        intent.putExtra("course_id", course.getId());
                        context.startActivity(intent);
                    }
                }
            });
        }
        // The listener is set again on every bind, so a recycled row opens the course now at this
        // position rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studyActivity != null && course != null) {
                    Intent intent = new Intent(context, studyActivity);
                    intent.putExtra("course_id", course.getId());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public ImageView ivCourse;
        public TextView tvCourseName;
        public TextView tvTeacher;
        public TextView tvStudiedCount;
        public TextView tvCoursePrice;
    }
}
