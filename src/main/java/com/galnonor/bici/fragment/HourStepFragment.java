/*
 * Draws a line chart of one day's hourly step counts, where the page's position is the number of
 * days back from today. onAttach keeps the activity, which onCreate uses to open HourStepDB after
 * reading the position from the arguments. onCreateView finds the chart and runs initData, which
 * queries stored records, fills 24 hourly slots from that day's midnight and passes them to
 * updateLineChart. resetViewport then sets the vertical range. maxStep is written by the slot loop
 * and read by resetViewport.
 */
package com.galnonor.bici.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnonor.bici.R;
import com.galnonor.bici.db.HourStepDB;
import com.galnonor.bici.model.HourStepModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

@SuppressLint("ValidFragment")
public class HourStepFragment extends Fragment {

	private Activity instance;
	private HourStepDB hourStepDB;
	private LineChartData data;
	private LineChartView linechartview;
	private int position;
	/**
	 * Starts at 1 so the viewport top is never 0; with integer math a step-free day gives 1 * 3 /
	 * 2 = 1. It only grows and is not reset if the view is rebuilt.
	 */
	private int maxStep = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		instance = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public static HourStepFragment newInstance(int position) {
		HourStepFragment f = new HourStepFragment();
		// Kept in the arguments, which the system hands back when it recreates the page.
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the "position" argument that newInstance puts in the arguments.
		position = getArguments().getInt("position");
		hourStepDB = new HourStepDB(instance);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.item_fragment_hourstep_layout, null);
		linechartview = (LineChartView) view.findViewById(R.id.linechartview);
		linechartview.setZoomEnabled(false);
		// Must follow the findViewById above, because initData ends in updateLineChart and
		// resetViewport, which both use linechartview.
		initData();
		return view;
	}

	@SuppressLint("SimpleDateFormat")
	private void initData() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Query window example: position 0 runs from yesterday 23:00:00 to tomorrow 00:00:00, and
		// position 2 shifts both ends two days back; the bounds are plain strings in the query
		// text.
		calendar.add(Calendar.DAY_OF_YEAR, -position-1);
		Date dt1 = calendar.getTime();
		String yesterday = sdf.format(dt1)+" 23:00:00";
		calendar.clear();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, -position+1);
		Date dt2 = calendar.getTime();
		String tomorrow = sdf.format(dt2)+" 00:00:00";
		ArrayList<HourStepModel> hourStepModels = hourStepDB.queryHourStep("time between '"+yesterday+"' and '"+tomorrow+"'");
		SimpleDateFormat hhSdf = new SimpleDateFormat("yyyy-MM-dd HH");
		calendar.clear();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, -position);
		Date history_date = calendar.getTime();
		String currentTime = sdf.format(history_date);
		try{
			// Truncates to that day's midnight by formatting only the date and parsing it back
			// with hour 00; if parsing threw, history_date would keep the current time of day and
			// every slot would be shifted by it.
			history_date = hhSdf.parse(currentTime+" 00");
		}catch(ParseException e){
			e.printStackTrace();
		}
		ArrayList<HourStepModel> comHourStepModels = new ArrayList<HourStepModel>();
		for(int i = 0; i < 24; i++){
			// Slot i is midnight plus i hours in milliseconds, for example i = 13 gives 13:00; the
			// ":00:00" suffix makes the key match the stored time strings exactly.
			long longtime = history_date.getTime() + i*60*60*1000;
			HourStepModel hourStepModel = new HourStepModel();
			String time = hhSdf.format(new Date(longtime))+":00:00";
			// Scans every queried record for each slot; if two records share a slot's time, the
			// later one in the list sets the steps.
			for(HourStepModel storedModel : hourStepModels){
				if(storedModel.getTime().equals(time)){
					int step = storedModel.getSteps();
					if(step > maxStep){
						maxStep = step;
					}
					hourStepModel.setSteps(step);
				}
			}
			int step = hourStepModel.getSteps();
			hourStepModel.setSteps(step);
			comHourStepModels.add(hourStepModel);
		}
		updateLineChart(comHourStepModels);
		// Runs after updateLineChart so it starts from the viewport of the newly set data.
		resetViewport();
	}
	
	private void resetViewport() {
		// Copies the chart's maximum viewport to keep its horizontal bounds, replacing only bottom
		// and top.
		final Viewport v = new Viewport(linechartview.getMaximumViewport());
		v.bottom = 0;
		// Leaves headroom of half the peak: maxStep 1000 gives a top of 1500.
		v.top = maxStep * 3 / 2;
		linechartview.setMaximumViewport(v);
		linechartview.setCurrentViewport(v);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void updateLineChart(ArrayList<HourStepModel> comHourStepModels) {
		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<PointValue>();

		HourStepModel hourStepModel;

		// 每小时的步数
		for (int i = 0; i < comHourStepModels.size(); i++) {
			hourStepModel = comHourStepModels.get(i);
			// x is the hour index 0–23 and y is that hour's step count.
			values.add(new PointValue(i, hourStepModel.getSteps()));
		}
		Line line = new Line(values);
		line.setColor(Color.parseColor("#2AF5C6"));
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setHasLabels(false);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(false);
		lines.add(line);

		data = new LineChartData(lines);

		// Null axes mean neither axis is drawn.
		data.setAxisXBottom(null);
		data.setAxisYLeft(null);
		data.setBaseValue(0);

		linechartview.setLineChartData(data);
	}
}
