/*
 * Hosts the main screen: a bottom navigation bar with four tabs, each backed by its own fragment,
 * opening on the first tab. Setup also reads the stored login phone and type and runs a version
 * check. Back must be pressed twice within two seconds to leave, which sends the user to the
 * device home screen. The push SDK is told about every pause and resume.
 */
package cn.cd100.fzjk.fun.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.easynavigation.view.EasyNavigationBar;
import cn.cd100.fzjk.fun.main.fagrament.BaseCampFra;
import cn.cd100.fzjk.fun.main.fagrament.FindFra;
import cn.cd100.fzjk.fun.main.fagrament.HeadFra;
import cn.cd100.fzjk.fun.main.fagrament.MyFraNew;
import cn.cd100.fzjk.fun.mine.CheckUpdata;
import cn.cd100.fzjk.utils.BarUtils;
import cn.cd100.fzjk.utils.SharedPrefUtil;
import cn.cd100.fzjk.utils.ToastUtil;
import cn.jiguang.api.JCoreInterface;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {
    private EasyNavigationBar navigationBar;
    /**
     * Tab titles, both icon arrays and the fragments list are matched by index, so all four must
     * keep the same order and length.
     */
    private String[] tabText = {"头条", "关注", "发现", "我"};

    // 未选中icon
    private int[] normalIcon = { R.drawable.head,R.drawable.flow, R.drawable.find, R.drawable.my};
    // 选中时icon
    private int[] selectIcon = {R.drawable.head1, R.drawable.flow1,R.drawable.find1, R.drawable.my1};

    private List<Fragment> fragments = new ArrayList<>();
    private CheckUpdata checkUpdata;
 private String tel;
    private int type = 0;

    public int getContentView() {
        return R.layout.activity_home;
    }
 private int position =0;
    public void init() {

        tel= SharedPrefUtil.getLoginPhone(this);
        type= SharedPrefUtil.getLoginType(this);

        navigationBar = findViewById(R.id.navigationBar);
        BarUtils.setAnyBarAlpha(this, navigationBar);

        // Fragments are added in the same order as tabText before build(), since the bar receives
        // this list.
        fragments.add(new HeadFra());
        fragments.add(new BaseCampFra());
        fragments.add(new FindFra());
        fragments.add(new MyFraNew());

        navigationBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .addLayoutBottom(20)
                .onTabClickListener(new EasyNavigationBar.OnTabClickListener() {
                    @Override
                    public boolean onTabClickEvent(View view, int position) {
                        return false;
                    }
                })
                .canScroll(true)
                .build();

        // position is a field that stays 0 here, so the first tab is selected on start.
        navigationBar.selectTab(position);
        //版本检测
        checkUpdata = new CheckUpdata(this) {
            @Override
            public void hasUpdata(boolean hasUpdata) {
                super.hasUpdata(hasUpdata);

            }
        };
        checkUpdata.CheckVersion();

    }



    public EasyNavigationBar getNavigationBar() {
        return navigationBar;
    }


    /**
     * 双击退出
     */
    private long lastTime = 0L;
    @Override
    public void onBackPressed() {
        // The first press stores its time and shows a hint. A second press within 2000 ms starts
        // the home screen in a new task instead of finishing this activity. For example, presses
        // at 1000 and 2500 ms are 1500 ms apart, so the second one leaves.
        long currentTime = System.currentTimeMillis();
        if (currentTime-lastTime<=2000) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }else{
            lastTime = currentTime;
            ToastUtil.showToast("双击退出应用");
        }

    }
    @Override
    protected void onPause() {
        // Paired with the call in onResume, so the push SDK sees this activity's whole foreground
        // lifecycle.
        JCoreInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        JCoreInterface.onResume(this);
        super.onResume();
    }
}
