/*
 * Binding for the student info header: the constructor looks up four views by id and exposes them
 * as final fields. The binding declares no variables, so setVariable reports false and
 * executeBindings does nothing.
 */
package com.pribenix.apublic.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.pribenix.apublic.R;

/** Hand-written stand-in for the class the databinding compiler would generate (no variables). */
public class HeadviewStudentInfoBinding extends ViewDataBinding {
    public final TextView tvName;
    public final TextView tvClassName;
    public final TextView tvEvaluate;
    public final LinearLayout llMore;

    public HeadviewStudentInfoBinding(DataBindingComponent component, View root) {
        // Zero observable fields, which fits onFieldChange never reacting to a change.
        super(component, root, 0);
        tvName = root.findViewById(R.id.tvName);
        tvClassName = root.findViewById(R.id.tvClassName);
        tvEvaluate = root.findViewById(R.id.tvEvaluate);
        llMore = root.findViewById(R.id.llMore);
        root.setTag(null);                       // generated code clears the layout tag
        // Points the root back to this binding, so DataBindingUtil.getBinding can still find it
        // after the layout tag is cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override public boolean setVariable(int variableId, Object value) { return false; }
    @Override protected void executeBindings() { }
    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
}
