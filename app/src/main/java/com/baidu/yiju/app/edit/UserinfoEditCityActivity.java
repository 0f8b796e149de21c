/*
 * Runs a two-step location picker. onCreate parses the province list and a province-id-to-cities
 * map, then shows the province list. Tapping a province stores it in mChooseProvince and pushes a
 * city list filtered by that province's id. Tapping a city returns both choices in a RESULT_OK
 * Intent under the "province" and "city" keys and finishes. mChooseProvince must be set before
 * showFragment(FG_TAG_CITY) runs, because the city step reads its id and name.
 */
package com.baidu.yiju.app.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;
import com.baidu.yiju.utils.Utils;

import com.baidu.hao123.framework.activity.AutoApplyTint;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择
 */
public class UserinfoEditCityActivity extends BaseSwipeActivity implements
        EditCityChooseCityFragment.OnItemClickListener, AutoApplyTint {

    /**
     * Request code that callers pass to startActivityForResult; AreaFactory compares against it in
     * onActivityResult.
     */
    public static final int EDITCITY_REQUESTCODE = 101;
    /**
     * Both tags double as fragment tags and as the result Intent's extra keys, so callers read the
     * picked beans with these same strings.
     */
    public static final String FG_TAG_PROVINCE = "province";
    public static final String FG_TAG_CITY = "city";

    private List<UserInfoModel.LocalBean> mProvinceList = new ArrayList<>();
    /**
     * Cities keyed by the province id parsed as an int; UserInfoParser.parseLocalInfo fills this
     * together with mProvinceList.
     */
    private SparseArray<List<UserInfoModel.LocalBean>> mCitys
            = new SparseArray<List<UserInfoModel.LocalBean>>();

    private UserInfoModel.LocalBean mChooseProvince;
    private UserInfoModel.LocalBean mChooseCity;

    private EditCityChooseCityFragment mProvinceFragment;
    private EditCityChooseCityFragment mCityFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        // Parsing must come before showFragment, because the province fragment receives this list
        // when it is first set up.
        UserInfoParser.parseLocalInfo(mProvinceList, mCitys);
        showFragment(FG_TAG_PROVINCE);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
    }

    private void showFragment(String fragTag) {
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (TextUtils.equals(fragTag, FG_TAG_PROVINCE)) {
            // Setup runs only once per activity instance; an existing fragment found by tag is
            // reused instead of adding a second copy.
            if (mProvinceFragment == null) {
                mProvinceFragment = (EditCityChooseCityFragment) fm.findFragmentByTag(fragTag);
                if (mProvinceFragment == null) {
                    mProvinceFragment = new EditCityChooseCityFragment();
                }
                mProvinceFragment.setData(mProvinceList);
                mProvinceFragment.setOnItemClickListener(this);
                mProvinceFragment.setItemArrowShow(true);
                mProvinceFragment.setHeaderTitle(getResources().getString(R.string.userinfo_editlocal_title));
            }
            // The isAdded check keeps a reused fragment from being added to the container twice.
            if(!mProvinceFragment.isAdded()){
                ft.add(R.id.city_choose_fragment_container, mProvinceFragment, fragTag);
            }
        } else {
            // The city fragment is created once, but its data and title are reset on every call,
            // so going back and picking another province shows that province's cities.
            if (mCityFragment == null) {
                mCityFragment = new EditCityChooseCityFragment();
                mCityFragment.setOnItemClickListener(this);
                mCityFragment.setItemArrowShow(false);
            }
            // The province id string is parsed to the int key, e.g. "11" looks up mCitys.get(11);
            // a non-numeric id throws NumberFormatException.
            List<UserInfoModel.LocalBean> cities = mCitys.get(Integer.parseInt(mChooseProvince.getLocalId()));
            mCityFragment.setData(cities);
            mCityFragment.setHeaderTitle(mChooseProvince.getLocalName());
            if (!mCityFragment.isAdded()) {
                ft.add(R.id.city_choose_fragment_container, mCityFragment, fragTag);
            }

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Only the city step goes on the back stack, so Back pops it and reveals the province
            // list that stayed underneath.
            ft.addToBackStack(null);
        }

        ft.commit();
    }

    @Override
    public void onItemClick(String cityId, CharSequence cityName, String fragTag) {
        if (TextUtils.equals(fragTag, FG_TAG_PROVINCE)) {
            // The double-click guard covers only province taps, so one tap cannot push the city
            // list twice.
            if (Utils.isFastDoubleClick()){
                return;
            }
            // Appending "" turns the CharSequence into a String for the bean.
            mChooseProvince = new UserInfoModel.LocalBean(cityId, cityName + "");
            showFragment(FG_TAG_CITY);
        } else {
            mChooseCity = new UserInfoModel.LocalBean(cityId, cityName + "");

            Intent intent = new Intent();
            // LocalBean is carried as a Serializable extra; AreaFactory reads both back with
            // getSerializableExtra.
            intent.putExtra(FG_TAG_PROVINCE, mChooseProvince);
            intent.putExtra(FG_TAG_CITY, mChooseCity);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    public int setTintColorId() {
        return R.color.color_bg_page;
    }
}
