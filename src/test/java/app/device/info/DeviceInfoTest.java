/*
 * Tests the device value types and the breadcrumb source. check() holds each value to equality
 * with an anonymous implementation of its abstract type, a matching hash code, inequality when one
 * field differs, and an exact toString. A second test checks that CrashlyticsBreadcrumbs logs its
 * failure to register only once the tag is loggable at DEBUG.
 */
package app.device.info;

import static org.junit.Assert.*;

import android.util.Log;

import app.crashlytics.CrashlyticsBreadcrumbs;
import app.model.TuningKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * value must equal the anonymous implementation, so equals compares through the abstract
     * getters rather than by class.
     */
    private static void check(Object value, Object sameValues, Object copy, Object other, String text) {
        assertEquals(value, sameValues);
        assertEquals(value.hashCode(), copy.hashCode());
        assertNotEquals(value, other);
        // When text is null this compares null with null, so toString goes unchecked, as for
        // TuningKey.
        assertEquals(text, text == null ? null : value.toString());
    }

    @Test
    public void valueTypesEqualOtherImplementationsAndRejectNulls() {
        // The constructor takes platform, version, buildVersion and jailbroken, as the toString
        // shows; the unequal value differs only in jailbroken.
        check(new OperatingSystem(3, "15", "AP3A", false), new CrashReport.Session.OperatingSystemInfo() {
            public String getBuildVersion() { return "AP3A"; }
            public int getPlatform() { return 3; }
            public String getVersion() { return "15"; }
            public boolean isJailbroken() { return false; }
        }, new OperatingSystem(3, "15", "AP3A", false), new OperatingSystem(3, "15", "AP3A", true),
                "OperatingSystem{platform=3, version=15, buildVersion=AP3A, jailbroken=false}");
        // OsData takes release, code name and rooted in that order, although the abstract type
        // declares isRooted first.
        check(new OsData("14", "REL", true), new SessionData.OsDetails() {
            public boolean isRooted() { return true; }
            public String getOsCodeName() { return "REL"; }
            public String getOsRelease() { return "14"; }
        }, new OsData("14", "REL", true), new OsData("14", "REL", false), "OsData{osRelease=14, osCodeName=REL, isRooted=true}");
        check(new User("id-1"), new CrashReport.Session.UserInfo() {
            public String getIdentifier() { return "id-1"; }
        }, new User("id-1"), new User("id-2"), "User{identifier=id-1}");
        check(new TuningKey(1, 12, 3, 0.5f), new TuningKey(1, 12, 3, 0.5f), new TuningKey(1, 12, 3, 0.5f), new TuningKey(1, 12, 3, 0.25f), null);
        // The messages are compared exactly, so each null field has its own named message.
        assertEquals("Null osRelease", assertThrows(NullPointerException.class, () -> new OsData(null, "x", false)).getMessage());
        assertEquals("Null osCodeName", assertThrows(NullPointerException.class, () -> new OsData("14", null, false)).getMessage());
    }

    @Test
    public void crashlyticsBreadcrumbsRegistersNothingAndLogsOnlyAtDebug() {
        // At the default log level, registering a null handler leaves no entry under the tag.
        new CrashlyticsBreadcrumbs().registerBreadcrumbHandler(null);
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").isEmpty());
        // Once DEBUG is loggable, the same call writes the message that the next line checks.
        ShadowLog.setLoggable("FirebaseCrashlytics", Log.DEBUG);
        new CrashlyticsBreadcrumbs().registerBreadcrumbHandler(null);
        assertEquals("Could not register handler for breadcrumbs events.", ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg);
    }
}
