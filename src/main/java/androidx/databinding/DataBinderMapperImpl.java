/*
 * Tells DataBindingUtil which binding class fits a layout, and knows only headview_student_info;
 * every other layout id, tag, multi-view root set or BR id yields null or 0.
 */
package androidx.databinding;

import android.view.View;
import com.pribenix.apublic.R;
import com.pribenix.apublic.databinding.HeadviewStudentInfoBinding;

/** DataBindingUtil instantiates androidx.databinding.DataBinderMapperImpl; normally generated. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Both checks must pass; once HeadviewStudentInfoBinding has cleared the root's tag, the
        // same view no longer matches and gets null.
        if (layoutId == R.layout.headview_student_info
                && "layout/headview_student_info_0".equals(view.getTag())) {
            return new HeadviewStudentInfoBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/headview_student_info_0".equals(tag) ? R.layout.headview_student_info : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
