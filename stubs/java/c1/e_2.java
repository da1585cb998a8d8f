// Stand-in for AndroidX PreferenceInflater: builds a preference tree from a preference XML.
package c1;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class e_2 {
    public final Context context;

    public e_2(Context context, PreferenceManager manager) {
        this.context = context;
    }

    /**
     * Builds the parser's tree. Short tag names are classes in androidx.preference, others are
     * fully qualified. With a root, the tree is added to it and the root returned.
     */
    public Preference c(XmlPullParser parser, PreferenceGroup root) {
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            }
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
            }
            AttributeSet attrs = Xml.asAttributeSet(parser);
            Preference top = create(parser.getName(), attrs, parser);
            children(parser, top, attrs);
            if (root != null) {
                root.K(top);
                return root;
            }
            return top;
        } catch (XmlPullParserException | IOException ex) {
            InflateException error = new InflateException(ex.getMessage());
            error.initCause(ex);
            throw error;
        }
    }

    /** Reads the tags inside the current one; only a group keeps them. */
    void children(XmlPullParser parser, Preference parent, AttributeSet attrs) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG || !(parent instanceof PreferenceGroup)) {
                continue;
            }
            Preference child = create(parser.getName(), attrs, parser);
            ((PreferenceGroup) parent).K(child);
            children(parser, child, attrs);
        }
    }

    Preference create(String name, AttributeSet attrs, XmlPullParser parser) {
        String className = name.indexOf('.') < 0 ? "androidx.preference." + name : name;
        try {
            Class<?> type = Class.forName(className, true, e_2.class.getClassLoader());
            return (Preference) type.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (InvocationTargetException ex) {
            InflateException error = new InflateException(parser.getPositionDescription() + ": Error inflating class " + className);
            error.initCause(ex.getCause());
            throw error;
        } catch (ReflectiveOperationException | ClassCastException ex) {
            InflateException error = new InflateException(parser.getPositionDescription() + ": Error inflating class " + className);
            error.initCause(ex);
            throw error;
        }
    }
}
