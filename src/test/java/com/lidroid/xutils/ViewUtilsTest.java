package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewUtilsTest {

    static class Base {
        @ViewInject(1)
        TextView title;
    }

    static class Screen extends Base {
        @ViewInject(value = 3)
        private ListView list;
        final List<String> events = new ArrayList<String>();

        @OnClick({1, 2})
        private void onClick(View v) {
            events.add("click " + v.getId());
        }

        @OnItemClick(3)
        public void onItemClick(AdapterView<?> parent, View view, int position, Long id) {
            events.add("item " + position);
        }

        @OnCompoundButtonCheckedChange({4})
        public void onChecked(CompoundButton button, boolean checked) {
            events.add("checked " + checked);
        }
    }

    @Test
    public void bindsFieldsOfClassAndSuperclassAndWiresListeners() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setId(1);
        View button = new View(context);
        button.setId(2);
        ListView list = new ListView(context);
        list.setId(3);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        CheckBox box = new CheckBox(context);
        box.setId(4);
        root.addView(title);
        root.addView(button);
        root.addView(list);
        root.addView(box);

        Screen screen = new Screen();
        ViewUtils.inject(screen, root);

        assertSame(title, screen.title);
        assertSame(list, screen.list);
        title.performClick();
        button.performClick();
        list.performItemClick(null, 1, 1L);
        box.setChecked(true);
        assertEquals("[click 1, click 2, item 1, checked true]", screen.events.toString());
    }
}
