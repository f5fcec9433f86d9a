/*
 * Drives the whole app under Robolectric with native graphics, against the cloud stub, and checks
 * its start-up paths screen by screen. Each test starts from the state fresh() sets: pictures
 * switched on in App, and the stub started and emptied. One test starts with nothing saved and
 * walks through splash, guide and login. The other saves an account first, then visits each of
 * Main's four tabs.
 */
package com.sz.panamera.yc;

import static org.junit.Assert.assertEquals;

import com.sz.panamera.yc.acty.CamFiles;
import com.sz.panamera.yc.acty.CamList;
import com.sz.panamera.yc.acty.CamSense;
import com.sz.panamera.yc.acty.CamSetting;
import com.sz.panamera.yc.acty.GuideActivity;
import com.sz.panamera.yc.acty.Main;
import com.sz.panamera.yc.acty.SplashActivity;
import com.sz.panamera.yc.acty.email.UserLoginActivity_Email;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.utils.SharedPreUtils;

import cloud.CloudStub;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The program's start: mvn -B test -Dtest=AppStart prints each screen and saves its picture under target/screens/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Before
    public void fresh() {
        App.pictures = true;
        CloudStub.start();
        CloudStub.reset();
    }

    @Test
    public void freshInstallShowsTheGuideThenTheLogin() {
        App.start();
        assertEquals(SplashActivity.class, App.stack.get(0).get().getClass());
        App.runUntil(GuideActivity.class, 100);
        // Two clicks on the same next button page through the guide before the login screen is
        // expected.
        App.click(R.id.live_guide_next);
        App.click(R.id.live_guide_next);
        App.runUntil(UserLoginActivity_Email.class, 20);
    }

    @Test
    public void savedAccountLogsInAndReachesMain() {
        CloudStub.addUser("13800000001", "secret1");
        SharedPreUtils prefs = SharedPreUtils.getInstance(BaseApplication.getInstance());
        // Clearing the first-run flag and saving the mobile and password lets the app log in by
        // itself. The stub must already hold the same account, added just above.
        prefs.setFistApp(false);
        prefs.addOrModify("mobile", "13800000001");
        prefs.addOrModify("password", "secret1");
        App.start();
        Main main = App.runUntil(Main.class, 200);
        int[] tabs = {R.id.rb_devices, R.id.rb_files, R.id.rb_find, R.id.rb_setting};
        Class<?>[] screens = {CamList.class, CamFiles.class, CamSense.class, CamSetting.class};
        // tabs and screens are parallel arrays: the i-th tab must bring up the i-th activity
        // inside Main's local activity manager. Both arrays must keep the same length and order.
        for (int i = 0; i < tabs.length; i++) {
            App.click(tabs[i]);
            App.run(10);
            App.show(main);
            assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
        }
    }
}
