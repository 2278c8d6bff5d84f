/*
 * Holds one province parsed from JSON; the picker wheel displays its name.
 */
package cn.cd100.fzjk.fun.mine.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * One province of assets/city.json: {"name": "广东省", "city_list": ["广州市", ...]}.
 */
public class CityBean implements IPickerViewData {
    private String name;
    private List<String> city_list;

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * A missing city_list gives a fresh empty list on each call, so additions to it are not kept.
     */
    public List<String> getCity_list() {
        return city_list == null ? new ArrayList<String>() : city_list;
    }
}
