package cn.cd100.fzjk.fun.main;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.base.BaseActivity;
import cn.cd100.fzjk.fun.main.fagrament.FindBusinessFra;

/**
 * The merchant directory: it only hosts FindBusinessFra, whose own back button finishes this
 * screen.
 */
public class FindAct extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_find;
    }

    @Override
    public void init() {
        // A screen re-created by the system already holds the fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_find) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_find, new FindBusinessFra())
                    .commit();
        }
    }
}
