/*
 * Shows a drop-down list of icon-and-label rows in a PopupWindow. The constructor inflates the
 * popup content and binds a PopAdapter to itemList. addItem appends maps under the keys "resId"
 * and "item", which getView reads back to fill each row. The click and dismiss listeners are
 * handed straight to the ListView and the PopupWindow.
 */
package cn.brarodex.brarodex.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brarodex.brarodex.R;
import cn.brarodex.brarodex.utils.DisplayUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PopMenu {
	private PopupWindow popupWindow;
	private ListView listView;
	/**
	 * Each entry maps "resId" to an Integer drawable id and "item" to its label; the capacity of 5
	 * only presizes the list.
	 */
	private ArrayList<Map<String, Object>> itemList;
	private Context context;

	public PopMenu(Context context) {
		this.context = context;
		itemList = new ArrayList<Map<String, Object>>(5);
		View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
		listView = (ListView) contentView.findViewById(R.id.list);
		listView.setAdapter(new PopAdapter());
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 透明背景
		popupWindow.setBackgroundDrawable(new ColorDrawable());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);
	}

	public void addItem(int resId, String item) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("resId", resId);
		map.put("item", item);
		itemList.add(map);
	}

	public void showAsDropDown(View anchor) {

		// Positions the popup 117 dp left of the anchor and 16 dp below it.
		popupWindow.showAsDropDown(anchor, -DisplayUtil.dip2px(117.0f), DisplayUtil.dip2px(16.0f));

		// Focus and outside touch are set after showing, so the update() call below is what
		// applies them to the open window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, Object> map = itemList.get(position);
			ViewHolder holder;

			if (convertView == null) {
				// A row is inflated only when none is recycled; the ViewHolder kept in its tag
				// lets reused rows skip findViewById.
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_popupwindow, null);

				holder = new ViewHolder();

				convertView.setTag(holder);

				holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);

				holder.groupItem = (TextView) convertView.findViewById(R.id.text);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.icon.setImageURI(Uri.parse("res:///" + ((Integer) map.get("resId")).intValue()));
			holder.groupItem.setText((String) map.get("item"));

			return convertView;
		}

		private final class ViewHolder {

			SimpleDraweeView icon;

			TextView groupItem;
		}
	}
}
