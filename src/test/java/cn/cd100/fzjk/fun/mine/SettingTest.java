/*
 * Opens Settings the way a user does, from the settings icon inside the 我 tab's MyFraNew fragment,
 * found among Home's fragments. It then checks the title and version text, and that lay1, lay4 and
 * lay5 lead to the profile, the user agreement and the privacy policy.
 */
package cn.cd100.fzjk.fun.mine;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.AgreeActivity;
import cn.cd100.fzjk.fun.main.HomeActivity;
import cn.cd100.fzjk.fun.main.fagrament.MyFraNew;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Settings from the 我 tab's settings icon (lay3, logout, is in LoginTest; lay2 is in CheckUpdataTest). */
public class SettingTest extends AppEnvironment {

    @Test
    public void settingsShowTheVersionAndOpenProfileAgreementAndPrivacy() throws Exception {
        login(USER, USER_PASSWORD);
        HomeActivity home = start(HomeActivity.class);
        click(((ViewGroup) home.findViewById(R.id.easy_navigation_tabs)).getChildAt(3));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFraNew) click(f.getView().findViewById(R.id.iv_right));
        }
        SettingActivity settings = follow(SettingActivity.class);
        assertEquals("设置 V-1.0", text(settings, R.id.title_text) + " " + text(settings, R.id.tvVersion));
        click(settings, R.id.lay1);
        // Only the start request is checked; the profile screen itself is not run here.
        nextStarted(PersonalActivity.class);
        click(settings, R.id.lay4);
        assertEquals("用户协议", text(follow(AgreeActivity.class), R.id.title_text));
        click(settings, R.id.lay5);
        assertEquals("隐私政策", text(follow(AgreeActivity.class), R.id.title_text));
    }
}
