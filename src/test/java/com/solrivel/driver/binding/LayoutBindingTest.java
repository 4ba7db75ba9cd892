package com.solrivel.driver.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.GravityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solrivel.driver.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/**
 * The layouts inflate through DataBindingUtil into the hand-written binding classes, which find
 * their views by the root tag, the binding_N tags, the ids and the includes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutBindingTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * Every layout whose root carries its "layout/..._0" tag and that the mapper knows binds every
     * view and included binding of its class. Layouts naming a view class that is not on the class
     * path yet (a library stand-in still to come) are left out.
     */
    @Test
    public void everyTaggedLayoutFillsItsBinding() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> bound = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            int id = f.getInt(null);
            String tag = rootTag(activity, id);
            if (!("layout/" + f.getName() + "_0").equals(tag) || !classesPresent(activity, id)) {
                continue;
            }
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, id, new FrameLayout(activity), false);
            if (binding != null) {
                assertFieldsSet(f.getName(), binding);
                bound.add(f.getName());
            }
        }
        assertTrue(bound.toString(), bound.contains("layout_toolbar") && bound.contains("activity_chat"));
    }

    /**
     * The drawer screen through setContentView: the content and the included side menu, which
     * sits in the drawer at the start edge.
     */
    @Test
    public void mainScreenHasDrawerWithSlideMenu() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        MainDrawerBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_main);
        assertFieldsSet("activity_main", binding);
        View menu = binding.slideMenu.getRoot();
        ViewGroup.LayoutParams params = ((View) menu.getParent()).getLayoutParams();
        assertEquals(GravityCompat.START, ((android.support.v4.widget.DrawerLayout.LayoutParams) params).gravity);
        assertNotNull(activity.findViewById(R.id.frameLayoutNavigationScreen));
    }

    private static String rootTag(Context context, int id) throws Exception {
        try (XmlResourceParser parser = context.getResources().getLayout(id)) {
            while (parser.next() != XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    return null;
                }
            }
            return parser.getAttributeValue(ANDROID, "tag");
        }
    }

    /** Whether every view and fragment class the layout and its includes name can be loaded. */
    private static boolean classesPresent(Context context, int id) throws Exception {
        try (XmlResourceParser parser = context.getResources().getLayout(id)) {
            for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("include")) {
                    if (!classesPresent(context, parser.getAttributeResourceValue(null, "layout", 0))) {
                        return false;
                    }
                    continue;
                }
                if (name.equals("fragment")) {
                    name = parser.getAttributeValue(ANDROID, "name");
                }
                if (name.indexOf('.') > 0) {
                    try {
                        Class.forName(name, false, context.getClassLoader());
                    } catch (ClassNotFoundException missing) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Every view and included binding the class holds is set, the includes' own fields too. */
    private static void assertFieldsSet(String layout, ViewDataBinding binding) throws Exception {
        for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        || !(View.class.isAssignableFrom(field.getType())
                        || ViewDataBinding.class.isAssignableFrom(field.getType()))) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(binding);
                assertNotNull(layout + ": " + c.getSimpleName() + "." + field.getName(), value);
                if (value instanceof ViewDataBinding) {
                    assertFieldsSet(layout + " > " + field.getName(), (ViewDataBinding) value);
                }
            }
        }
    }
}
