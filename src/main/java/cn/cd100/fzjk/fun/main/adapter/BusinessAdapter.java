/*
 * Feeds an AdapterView with one image cell per BuniessObj and sizes each image from the screen
 * width read once in the constructor. getView reuses a recycled cell through the ViewHolder stored
 * in its tag. It then sets the ImageView's width and height from the item count and type, and
 * hands the image URL to ImageHelper.loadDrawableImg.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.app.Activity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.main.bean.BuniessObj;
import cn.cd100.fzjk.fun.main.utils.ImageHelper;

import java.util.ArrayList;

public class BusinessAdapter extends BaseAdapter{

    public interface ListClick {
        void onClick(int position);
    }
    private ArrayList<BuniessObj> list;
    private Activity act;
    private ListClick listClick;
    private int width ;
    private int height;
    public BusinessAdapter(ArrayList<BuniessObj> list , Activity act ,ListClick listClick){
        this.list = list;
        this.act = act ;
        this.listClick = listClick;
        // Display width in pixels at construction time. The height is a third of it, so 1080 gives
        // 360.
        this.width = act.getWindowManager().getDefaultDisplay().getWidth();
        this.height = width/3;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder hoder;
        // The first use inflates buniess_item and stores the ImageView in a tag. Later calls with
        // a recycled view read it back instead of searching the layout again.
        if(view==null){
            hoder = new ViewHolder();

            view = LayoutInflater.from(act).inflate(R.layout.buniess_item, null);

            hoder.iv = view.findViewById(R.id.iv_shop);
            view.setTag(hoder);
        }else{
            hoder = (ViewHolder)view.getTag();
        }
        ViewGroup.LayoutParams layoutParams = hoder.iv.getLayoutParams();
        BuniessObj business = list.get(i);
        int type = business.getType();
        // A single item gets half the screen width, for example 540 on a 1080 screen.
        if(list.size()==1) {
            layoutParams.width = width / 2;
        }
        // Type 3 keeps the full third-of-width height. Other types lose 60 on displays wider than
        // 720 and 30 otherwise: 1080 wide gives 360 - 60 = 300, and 720 wide gives 240 - 30 = 210.
        if(3==type){
            layoutParams.height = height;
            hoder.iv.setLayoutParams(layoutParams);
        }else{
            Display display = act.getWindowManager().getDefaultDisplay();
                System.out.println("width-display :" + display.getWidth());
                System.out.println("heigth-display :" + display.getHeight());
                if(display.getWidth()>720){
                    layoutParams.height = height-60;
                }else{
                    layoutParams.height = height-30;
                }
            hoder.iv.setLayoutParams(layoutParams);
        }

        ImageHelper.loadDrawableImg(act,business.getImgUrl(),hoder.iv);
        return view;
    }

    class ViewHolder{
        private ImageView iv;

    }
}
