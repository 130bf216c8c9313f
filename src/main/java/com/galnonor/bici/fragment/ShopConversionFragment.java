/*
 * Shows one game's conversion details: its name, summary, intro, the bought/total count, a list of
 * other stores and the users who bought. setdata fills all of this from a GameModel. onCreate
 * builds both adapters with the activity stored in onAttach, and onCreateView finds the views and
 * attaches the adapters. setdata writes straight into those views, so it needs onCreateView to
 * have run first. Tapping the other-stores header shows or hides that list, and tapping a store or
 * a user opens its detail screen with an id taken from the lists setdata kept.
 */
package com.galnonor.bici.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonor.bici.R;
import com.galnonor.bici.activity.ShopDetailsActivity;
import com.galnonor.bici.activity.UserDetailsActivity;
import com.galnonor.bici.adapter.OtherShopAdapter;
import com.galnonor.bici.adapter.ShopUserAdapter;
import com.galnonor.bici.model.GameModel;
import com.galnonor.bici.model.OtherShopGameModel;
import com.galnonor.bici.model.UserModel;
import com.galnonor.bici.widget.HorizontalListView;
import com.galnonor.bici.widget.ListViewForScrollView;

import java.util.ArrayList;

public class ShopConversionFragment extends Fragment {

	private Activity instance;
	private OtherShopAdapter otherShopAdapter;
	private ShopUserAdapter shopUserAdapter;
	private TextView gamename_tv;
	private TextView gamesummary_tv;
	private TextView gameintro_tv;
	private TextView buy_count_tv;
	private TextView store_count_tv;
	private ImageView unfold_iv;
	private ListViewForScrollView other_shop_lv;
	private RelativeLayout other_store_layout;
	private ArrayList<OtherShopGameModel> shopGameModels;
	private ArrayList<UserModel> userModels;
	private HorizontalListView user_hlv;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.instance = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance comes from onAttach, which runs before onCreate, so the adapters get the host
		// activity.
		otherShopAdapter = new OtherShopAdapter(instance);
		shopUserAdapter = new ShopUserAdapter(instance);
	}

	public void setdata(GameModel gameModel) {
		gamename_tv.setText(gameModel.getGamename());
		gamesummary_tv.setText(gameModel.getGamesummary());
		gameintro_tv.setText(gameModel.getGameintro());
		// Shows count over total_award; for example, count 3 and total_award 10 read "3/10".
		buy_count_tv.setText(gameModel.getCount() + "/"
				+ gameModel.getTotal_award());
		// The text already shown serves as the template, and every "#" in it becomes the store
		// count. For example, "# stores" with a count of 4 reads "4 stores".
		store_count_tv.setText(store_count_tv.getText().toString()
				.replace("#", gameModel.getGamearraycount() + ""));
		// The same lists go to the adapters and stay in the fields, so a click position indexes
		// the list that the adapter shows.
		shopGameModels = gameModel.getGamearray();
		otherShopAdapter.setData(shopGameModels);
		userModels = gameModel.getGameuser();
		shopUserAdapter.setData(userModels);
		// The user strip is only ever made visible here. With a count of 0 it keeps whatever
		// visibility the layout gives it.
		if (gameModel.getCount() > 0) {
			user_hlv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only calls super, so nothing passed to setdata is saved for a recreated fragment.
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root element's layout_ attributes are not applied.
		View view = View.inflate(instance,
				R.layout.fragment_shop_conversion_layout, null);
		gamename_tv = (TextView) view.findViewById(R.id.gamename_tv);
		gamesummary_tv = (TextView) view.findViewById(R.id.gamesummary_tv);
		gameintro_tv = (TextView) view.findViewById(R.id.gameintro_tv);
		buy_count_tv = (TextView) view.findViewById(R.id.buy_count_tv);
		store_count_tv = (TextView) view.findViewById(R.id.store_count_tv);
		other_shop_lv = (ListViewForScrollView) view
				.findViewById(R.id.other_shop_lv);
		other_store_layout = (RelativeLayout) view
				.findViewById(R.id.other_store_layout);
		unfold_iv = (ImageView) view.findViewById(R.id.unfold_iv);
		user_hlv = (HorizontalListView) view.findViewById(R.id.user_hlv);
		other_shop_lv.setAdapter(otherShopAdapter);
		user_hlv.setAdapter(shopUserAdapter);
		other_shop_lv.setOnItemClickListener(itemClickListener);
		other_store_layout.setOnClickListener(clickListener);
		user_hlv.setOnItemClickListener(userItemClickListener);
		return view;
	}

	private AdapterView.OnItemClickListener userItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(instance, UserDetailsActivity.class);
			// position indexes userModels directly, with no header offset; the list must be the
			// one setdata gave to shopUserAdapter.
			intent.putExtra("tarUserid", userModels.get(position).getUser_id());
			startActivity(intent);
		}
	};

	private android.widget.AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// No header offset here either; position maps straight to shopGameModels.
			OtherShopGameModel shopGameModel = shopGameModels.get(position);
			Intent intent = new Intent(instance, ShopDetailsActivity.class);
			intent.putExtra("gameid", shopGameModel.getGame_id());
			startActivity(intent);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only other_store_layout has this listener, and tapping it toggles the other-stores
			// list.
			if (v == other_store_layout) {
				if (other_shop_lv.getVisibility() == View.VISIBLE) {
					other_shop_lv.setVisibility(View.GONE);
					// The arrow's selected state tracks whether the list is expanded: selected
					// when shown, unselected when gone.
					unfold_iv.setSelected(false);
				} else {
					other_shop_lv.setVisibility(View.VISIBLE);
					unfold_iv.setSelected(true);
				}
			}
		}
	};
}
