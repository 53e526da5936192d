/*
 * Lets the user pick a city from the current city, a grid of hot cities or a list of areas, and
 * returns the pick to the caller as the "city" extra with RESULT_OK. Loading is two chained
 * requests: loadView asks UserModel for hot cities, and only when that succeeds are areas
 * requested. The main view is marked loaded once areas arrive. Either failure marks it failed,
 * passes the error to HttpExceptionHandler and hides the loading indicator, so a failed hot-city
 * request means areas are never fetched.
 */
package cn.brarodex.brarodex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.bean.Area;
import cn.brarodex.brarodex.bean.City;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.listener.OnGetAreasListener;
import cn.brarodex.brarodex.listener.OnGetHotCitiesListener;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.utils.DoctorApplication;
import cn.brarodex.brarodex.utils.HttpExceptionHandler;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity implements View.OnClickListener, OnGetHotCitiesListener, OnGetAreasListener {

    private String tag = getClass().getSimpleName();
    /**
     * Application context, used only to get the LayoutInflater for NamesAdapter.
     */
    private Context context = DoctorApplication.getContext();

    private UserModel userModel;
    /**
     * City passed in by the caller; shown as the current city and returned unchanged when tapped.
     */
    private String city;

    //热门城市和地区的名字
    private List<String> hotCities = new ArrayList<>();
    /**
     * Both lists are held by reference by their adapters, so they are only cleared and refilled,
     * never reassigned; a new list object would leave the adapter showing the old one.
     */
    private List<String> areas = new ArrayList<>();
    private NamesAdapter hotCitiesAdapter, areasAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initToolbar(RELOADABLE);
        setTitle("选择城市");

        userModel = new UserModel();
        city = getIntent().getStringExtra("city");

        TextView currentCity = (TextView) findViewById(R.id.current_city);
        currentCity.setText(city);
        currentCity.setOnClickListener(this);

        GridView gridHot = (GridView) findViewById(R.id.hot_cities);
        // The adapter is kept in a field so the network callbacks can call notifyDataSetChanged on
        // it.
        gridHot.setAdapter(hotCitiesAdapter = new NamesAdapter(hotCities));
        gridHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list the adapter displays, so the returned name is the
                // one the user tapped.
                returnCity(hotCities.get(position));
            }
        });

        ListView listAreas = (ListView) findViewById(R.id.areas);
        listAreas.setAdapter(areasAdapter = new NamesAdapter(areas));
        listAreas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnCity(areas.get(position));
            }
        });

        loadView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.current_city:
                returnCity(city);
                break;
        }
    }

    /**
     * Hands the name back through setResult before finish; for the current-city row this is the
     * incoming value unchanged, possibly null if none was passed.
     */
    private void returnCity(String name) {
        Intent intent = new Intent();
        intent.putExtra("city", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void loadView() {
        displayLoading();
        userModel.getHotCities(this);
    }

    @Override
    public void onGetHotCitiesSuccess(List<City> cities) {
        // Cleared first so a reload does not duplicate names; a null list leaves the grid empty
        // but still moves on to areas.
        hotCities.clear();
        if (cities != null) {
            for (City c : cities) {
                hotCities.add(c.getName());
            }
        }
        // Notify before the next request so hot cities show while areas load; the loading
        // indicator stays up across both requests.
        hotCitiesAdapter.notifyDataSetChanged();
        //再加载全部地区
        userModel.getAreas(this);
    }

    @Override
    public void onGetHotCitiesFailure(HttpExceptionMsg httpExceptionMsg) {
        // Ends the chain here: areas are never requested after a hot-city failure.
        setLoadResult(false, R.id.main);
        HttpExceptionHandler.handle(httpExceptionMsg);
        removeLoading();
    }

    @Override
    public void onGetAreasSuccess(List<Area> list) {
        areas.clear();
        if (list != null) {
            for (Area a : list) {
                areas.add(a.getName());
            }
        }
        areasAdapter.notifyDataSetChanged();
        // Success is reported only here, after both requests have completed.
        setLoadResult(true, R.id.main);
        removeLoading();
    }

    @Override
    public void onGetAreasFailure(HttpExceptionMsg httpExceptionMsg) {
        setLoadResult(false, R.id.main);
        HttpExceptionHandler.handle(httpExceptionMsg);
        removeLoading();
    }

    /**
     * Shows a list of name strings in listview_item_city rows; the list is the activity's own,
     * shared by reference.
     */
    private class NamesAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(context);
        private List<String> names;

        public NamesAdapter(List<String> names) {
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; names carry no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; new rows are inflated without a parent.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_item_city, null);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(names.get(position));
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }
}
