/*
 * Covers the delivery address list and its edit screen for a logged-in user whose server record
 * holds two addresses. row and shown lay out the list at a fixed size and read one row's visible
 * fields, and stored reads the server's copy of an address. Each test compares screen and server
 * after an action. The first test sets the second address as default, then edits it through name,
 * phone, detail and the area picker, and checks both the stored values and the URL the client
 * sent. The second test checks that an edit screen started without an address saves nothing.
 */
package cn.cd100.fzjk.fun.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.cd100.fzjk.AppEnvironment;
import cn.cd100.fzjk.R;

import java.util.Map;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The delivery addresses, reached from the profile. */
public class AddressTest extends AppEnvironment {

    /**
     * Measures and lays out the list at 720x1280 before reading child i, because a RecyclerView
     * has no attached children until it is laid out. i is an index among attached children, so it
     * must be a row that fits in that area.
     */
    private static View row(AddressActivity a, int i) {
        RecyclerView list = a.findViewById(R.id.rec_address);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(i);
    }

    /** Row i as "name phone detail | default-label checked". */
    private static String shown(AddressActivity a, int i) {
        View r = row(a, i);
        return ((TextView) r.findViewById(R.id.tvAddrName)).getText() + " " + ((TextView) r.findViewById(R.id.tvAddrPhone)).getText() + " "
                + ((TextView) r.findViewById(R.id.tvAddrDetail)).getText() + " | " + ((TextView) r.findViewById(R.id.tvAddrDefault)).getText()
                + " " + ((CheckBox) r.findViewById(R.id.cbAddrDefault)).isChecked();
    }

    /**
     * Joins the server's fields for address i in a fixed order; the assertions show isDefault
     * printing as 1.0 or 0.0, so the stored value is a floating-point number.
     */
    private static String stored(int i) {
        Map<String, Object> a = server.addresses(USER).get(i);
        return a.get("recipients") + " " + a.get("relationMobile") + " " + a.get("province") + " " + a.get("city") + " "
                + a.get("address") + " " + a.get("isDefault");
    }

    @Test
    public void listSetDefaultAndEdit() throws Exception {
        login(USER, USER_PASSWORD);
        final PersonalActivity p = start(PersonalActivity.class);
        click(p, R.id.rl_address);
        final AddressActivity a = follow(AddressActivity.class);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rec_address)).getAdapter() != null);
        assertEquals("王小明 13800000001 四川省 成都市 高新区天府大道100号 | 默认地址 true", shown(a, 0));
        assertEquals("王大明 13800000009 广东省 深圳市 南山区科技园南路8号 | 设为默认 false", shown(a, 1));

        // The current adapter is kept so the wait below can detect the reload: the activity
        // installs a new adapter once the server has answered the default change.
        final RecyclerView.Adapter first = ((RecyclerView) a.findViewById(R.id.rec_address)).getAdapter();
        click(row(a, 1));
        // Right after the tap, before any reload, the tapped row already shows as default.
        assertEquals("默认地址 true", shown(a, 1).replaceAll(".*\\| ", ""));
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rec_address)).getAdapter() != first);
        // The default moves rather than being added: address 1 becomes 1.0 and address 0 drops to
        // 0.0, both on the server and in the list.
        assertEquals("王大明 13800000009 广东省 深圳市 南山区科技园南路8号 1.0", stored(1));
        assertEquals("王大明 13800000009 广东省 深圳市 南山区科技园南路8号 | 默认地址 true", shown(a, 1));
        assertEquals("王小明 13800000001 四川省 成都市 高新区天府大道100号 0.0", stored(0));
        assertEquals("王小明 13800000001 四川省 成都市 高新区天府大道100号 | 设为默认 false", shown(a, 0));

        click(row(a, 1).findViewById(R.id.tvAddrEdit));
        final EditAddressActivity e = follow(EditAddressActivity.class);
        assertEquals("王大明 13800000009 南山区科技园南路8号 广东省·深圳市", text(e, R.id.et_name) + " " + text(e, R.id.et_phone) + " "
                + text(e, R.id.et_address) + " " + text(e, R.id.tv_area));
        type(e, R.id.et_name, "李雷");
        type(e, R.id.et_phone, "13900000000");
        type(e, R.id.et_address, "西湖区文三路1号");
        click(e, R.id.lay_area);
        // In the area dialog's content tree, the third child of the root holds the province and
        // city lists in that order. Province item 3 and city item 0 give 浙江省·杭州市.
        ViewGroup lists = (ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        shadowOf((ListView) lists.getChildAt(0)).performItemClick(3);
        shadowOf((ListView) lists.getChildAt(1)).performItemClick(0);
        // This control in the dialog's first row applies the chosen pair to tv_area, as the next
        // assertion shows.
        click(((ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(2));
        assertEquals("浙江省·杭州市", text(e, R.id.tv_area));
        click(e, R.id.bt_address);
        click(e, R.id.bt_save);
        waitFor(e::isFinishing);
        // The edited address keeps position 1 and stays non-default after saving.
        assertEquals("李雷 13900000000 浙江省 杭州市 西湖区文三路1号 0.0", stored(1));
        waitFor(() -> shown(a, 1).equals("李雷 13900000000 浙江省 杭州市 西湖区文三路1号 | 设为默认 false"));
        // Province and city are read back from the logged request URL of compileUserAddress, so
        // this checks what the client actually sent. The loop keeps the last matching line, and
        // substring(6) drops the "Url = " prefix.
        HttpUrl sent = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("okhttp")) {
            if (item.msg.startsWith("Url = ") && item.msg.contains("compileUserAddress")) sent = HttpUrl.parse(item.msg.substring(6));
        }
        assertEquals("浙江省·杭州市", sent.queryParameter("province") + "·" + sent.queryParameter("city"));
    }

    @Test
    public void editOpenedWithoutAnAddressSavesNothing() throws Exception {
        login(USER, USER_PASSWORD);
        EditAddressActivity e = start(EditAddressActivity.class);
        type(e, R.id.et_name, "李雷");
        type(e, R.id.et_phone, "13900000000");
        type(e, R.id.et_address, "西湖区文三路1号");
        click(e, R.id.bt_save);
        settle();
        // Both addresses remain and the screen stays open: without an address passed in, saving
        // neither adds a record nor finishes.
        assertEquals(2, server.addresses(USER).size());
        assertFalse(e.isFinishing());
    }
}
