/*
 * Drives the address screens the way a user would, with activities built by Robolectric and each
 * result handed back by hand through receiveResult. Lists load asynchronously from the server, so
 * waitForRows and waitForContent idle the main looper until the expected views exist. Each test
 * signs in a new account first, so address lists start empty. The form tests confirm by reading
 * the server's address list that a rejected save sent no request.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.R;
import com.nortebex.android.ShopTestSupport;
import com.nortebex.android.UserInfoStore;
import com.nortebex.android.model.Address;
import com.nortebex.android.widget.InputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import static com.nortebex.android.ShopTestSupport.server;
import static com.nortebex.android.ShopTestSupport.value;
import static com.nortebex.android.activity.SignInJobsTest.waitUntilFinishing;
import static com.nortebex.android.activity.SignUpJobsTest.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 18, addresses: add with the region picker, modify, delete, choose one for checkout, and the
 * form's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    /** 18 digits whose last is the check character of the first 17. */
    private static final String CARD = "11010519491231002X";

    /**
     * The signed-in account's phone, reused as a valid phone number in the forms.
     */
    private String mPhone;

    @Before
    public void signIn() {
        server();
        UserInfoStore.getInstance().removeUserInfo();
        mPhone = ShopTestSupport.signInNewUser().getPhone();
    }

    @Test
    public void addAnAddressPickingTheRegionThreeLevelsDeepThenModifyAndDeleteIt() {
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        // Zero addresses, so the only row is the add footer.
        ListView rows = waitForRows(list, 0);
        // The last row is the add footer; clicking its view starts the add form for a result.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivityForResult().intent;
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, toAdd).setup().get();
        fill(add, "张三", mPhone, CARD);
        add.findViewById(R.id.region_layout).performClick();
        Intent toRegion = shadowOf(add).getNextStartedActivityForResult().intent;
        ChooseRegionActivity region = Robolectric.buildActivity(ChooseRegionActivity.class, toRegion).setup().get();
        // Positions 0, 1, 0 pick a province, then a city, then a district; each pick replaces the
        // list in the fragment container, so the new list is awaited before every click.
        for (int position : new int[]{0, 1, 0}) {
            ListView regions = (ListView) waitForContent(region, R.id.fragment_container, 0);
            shadowOf(regions).performItemClick(position);
        }
        // After the third level the picker finishes on its own.
        assertTrue(region.isFinishing());
        // Built activities don't deliver results to each other, so the picker's result is passed
        // to the form by hand.
        shadowOf(add).receiveResult(toRegion, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        // The region shows the three picked names, each followed by a space, including the last.
        assertEquals("广东省 深圳市 南山区 ", ((InputLayout) add.findViewById(R.id.region_layout)).getValue());
        save(add, toAdd, list);
        Address saved = (Address) waitForRows(list, 1).getAdapter().getItem(0);
        assertEquals("张三", saved.getName());
        assertEquals("南山区", saved.getDistrict());

        // Outside choose mode, clicking a row opens the modify form for that address.
        shadowOf(rows).performItemClick(0);
        Intent toModify = shadowOf(list).getNextStartedActivityForResult().intent;
        ModifyAddressActivity modify = Robolectric.buildActivity(ModifyAddressActivity.class, toModify).setup().get();
        InputLayout name = (InputLayout) modify.findViewById(R.id.name_layout);
        assertEquals("张三", name.getValue());
        name.setValue("李四");
        save(modify, toModify, list);
        // The list reloads asynchronously after the result, so the test waits until row 0 shows
        // the new name.
        ShopTestSupport.idleUntil(() -> "李四".equals(((Address) rows.getAdapter().getItem(0)).getName()));

        shadowOf(rows).performItemClick(0);
        toModify = shadowOf(list).getNextStartedActivityForResult().intent;
        modify = Robolectric.buildActivity(ModifyAddressActivity.class, toModify).setup().get();
        // Delete asks for confirmation; the positive button confirms, and the form then finishes.
        shadowOf(modify).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntilFinishing(modify);
        // Only the result code is handed back; the list reloads from the server whatever the data.
        shadowOf(list).receiveResult(toModify, shadowOf(modify).getResultCode(), null);
        waitForRows(list, 0);
    }

    @Test
    public void theRegionPickerKeepsItsLevelAndEarlierPicksWhenRecreated() {
        ActivityController<ChooseRegionActivity> controller = Robolectric.buildActivity(ChooseRegionActivity.class).setup();
        shadowOf((ListView) waitForContent(controller.get(), R.id.fragment_container, 0)).performItemClick(0);
        // Recreated after the province pick; carrying on with only two more picks still gives all
        // three names, so the level and the first pick survived.
        ChooseRegionActivity region = controller.recreate().get();
        for (int position : new int[]{1, 0}) {
            ListView regions = (ListView) waitForContent(region, R.id.fragment_container, 0);
            shadowOf(regions).performItemClick(position);
        }
        assertTrue(region.isFinishing());
        assertArrayEquals(new String[]{"广东省", "深圳市", "南山区"},
                shadowOf(region).getResultIntent().getStringArrayExtra(ChooseRegionActivity.EXTRA_RESULT));
    }

    @Test
    public void checkoutGetsTheChosenAddressBack() {
        ArrayList<String> ids = new ArrayList<>();
        for (String who : new String[]{"张三", "李四"}) {
            Address address = new Address();
            address.setName(who);
            address.setPhone(mPhone);
            address.setIdentityCard(CARD);
            address.setProvince("浙江省");
            address.setCity("杭州市");
            address.setDistrict("西湖区");
            address.setStreet("文三路1号");
            value(APIBuilder.create().addNewAddress(address));
        }
        for (Address address : value(APIBuilder.create().addressList())) ids.add(address.getId());
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        // Started for a result with request code 7 and the second address's id, which the list
        // shows as checked.
        AddressListActivity.startForResult(checkout, 7, ids.get(1));
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class,
                shadowOf(checkout).getNextStartedActivityForResult().intent).setup().get();
        ListView rows = waitForRows(list, 2);
        assertEquals(1, rows.getCheckedItemPosition());
        // In choose mode a row click finishes with that address instead of opening the modify
        // form.
        shadowOf(rows).performItemClick(0);
        assertTrue(list.isFinishing());
        Address chosen = shadowOf(list).getResultIntent().getParcelableExtra(AddressListActivity.EXTRA_ADDRESS);
        assertEquals(ids.get(0), chosen.getId());
    }

    @Test
    public void formChecksStopTheSaveBeforeAnyRequest() {
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // Each case breaks one field in check order: name, phone, identity card, then region,
        // which fill never sets, so the last case fails only there. The bad card differs from CARD
        // only in its last character, so its check fails.
        String[][] cases = {
                {"", mPhone, CARD, "收货人姓名不能为空"},
                {"张三", "1390000", CARD, "请输入正确的手机号"},
                {"张三", mPhone, "110105194912310021", "身份证号码不正确"},
                {"张三", mPhone, CARD, "请选择所在地区"}};
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2]);
            // Clears the previous case's message so the wait below cannot pass on old text.
            Crouton.cancelAllCroutons();
            shadowOf(add).clickMenuItem(R.id.menu_save);
            waitForText(add, c[3]);
        }
        assertFalse(add.isFinishing());
        // An empty list on the server shows that no rejected save sent a request.
        assertTrue(value(APIBuilder.create().addressList()).isEmpty());
    }

    /**
     * Street is always filled with the same value; region is left to the picker.
     */
    private static void fill(AddAddressActivity add, String name, String phone, String card) {
        ((InputLayout) add.findViewById(R.id.name_layout)).setValue(name);
        ((InputLayout) add.findViewById(R.id.phone_number_layout)).setValue(phone);
        ((InputLayout) add.findViewById(R.id.identity_card_layout)).setValue(card);
        ((InputLayout) add.findViewById(R.id.street_layout)).setValue("科技园路1号");
    }

    /** Saves the form and hands its result back to the list, as Android would. */
    private static void save(AddAddressActivity form, Intent started, AddressListActivity list) {
        shadowOf(form).clickMenuItem(R.id.menu_save);
        // The form finishes only once the server has accepted the save, so this also waits for the
        // request.
        waitUntilFinishing(form);
        shadowOf(list).receiveResult(started, shadowOf(form).getResultCode(), null);
    }

    /** The list once it shows that many addresses (and the add footer). */
    private static ListView waitForRows(AddressListActivity list, final int count) {
        // Waits for the container's second child, the list.
        final ListView rows = (ListView) waitForContent(list, R.id.content_layout, 1);
        // count + 1 because the add footer is counted as a row.
        ShopTestSupport.idleUntil(() -> rows.getAdapter().getCount() == count + 1);
        return rows;
    }

    private static Object waitForContent(final Activity activity, final int container, final int index) {
        // Waits until the container has more than index children, then looks it up again for the
        // current child.
        ShopTestSupport.idleUntil(() -> ((ViewGroup) activity.findViewById(container)).getChildCount() > index);
        return ((ViewGroup) activity.findViewById(container)).getChildAt(index);
    }
}
