/* Stand-in for the data-binding runtime, which no registry serves: written from what the app calls. */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The application's mapper: asks the app's mapper and, in turn, every mapper it depends on. */
public class DataBinderMapperImpl extends DataBinderMapper {
    private final List<DataBinderMapper> mappers = new ArrayList<>();

    public DataBinderMapperImpl() {
        add(new net.dravovel.osmfocus.DataBinderMapperImpl());
    }

    private void add(DataBinderMapper mapper) {
        // Unlike the runtime, which skips a mapper class already added, this keeps duplicates.
        mappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) add(dependency);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(component, view, layoutId);
            if (binding != null) return binding;
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(component, views, layoutId);
            if (binding != null) return binding;
        }
        return null;
    }
}
