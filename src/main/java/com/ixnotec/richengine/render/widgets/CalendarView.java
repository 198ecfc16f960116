/*
 * Shows one month at a time as a grid of day cells, configured from date strings collected by a
 * Builder. refreshGrid builds a list of DayItem objects for displayedMonth, marks each one as
 * selectable, selected, today, weekend or part of a range, and hands the list to a new DayAdapter
 * that styles the cells. The arrow buttons step displayedMonth and rebuild the grid, and
 * shouldShiftMonth undoes a step that crosses minDate or maxDate. A tap either selects one day and
 * reports it to the DayClickListener, or, in range mode, moves a two-tap start and end selection
 * forward and reports it to the RangeSelectListener. The locked and enabled flags are read both
 * when styling cells and when handling taps.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotec.chat.AppResources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarView extends LinearLayout {

	/**
	 * Collects settings before construction, and each value stays null or at its default unless
	 * set. The built view keeps a reference to this builder, so reset() re-reads whatever the
	 * builder holds at that time.
	 */
	public static class Builder {

		/**
		 * Pattern that every date string passed to the setters must follow.
		 */
		private String dateFormat = "MM/dd/yyyy";
		private Calendar minDate;
		private Calendar maxDate;
		private Calendar selectedDate;
		private boolean enabled = true;
		private boolean locked;
		private boolean rangeMode;
		private Calendar rangeStartDate;
		private Calendar rangeEndDate;

		public Builder() {

		}

		public CalendarView build(Context c) {
			return new CalendarView(c, this);
		}

		public Builder setLocked(boolean locked) {
			this.locked = locked;
			return this;
		}

		public Builder setEnabled(boolean enabled) {
			this.enabled = enabled;
			return this;
		}

		/**
		 * An empty or null string leaves the earlier value in place. A string that fails to parse
		 * stores null, which clears any earlier value; the other date setters work the same way.
		 */
		public Builder setMaxDate(String maxDate) {
			if (TextUtils.isEmpty(maxDate)) {
				return this;
			}
			this.maxDate = parseDate(maxDate);
			return this;
		}

		public Builder setRangeEndDate(String rangeEnd) {
			if (TextUtils.isEmpty(rangeEnd)) {
				return this;
			}
			rangeEndDate = parseDate(rangeEnd);
			return this;
		}

		public Builder setRangeMode(boolean rangeMode) {
			this.rangeMode = rangeMode;
			return this;
		}

		public Builder setRangeStartDate(String rangeStart) {
			if (TextUtils.isEmpty(rangeStart)) {
				return this;
			}
			rangeStartDate = parseDate(rangeStart);
			return this;
		}

		public Builder setSelectedDate(String date) {
			if (TextUtils.isEmpty(date)) {
				return this;
			}
			selectedDate = parseDate(date);
			return this;
		}

		public Builder setMinDate(String minDate) {
			if (TextUtils.isEmpty(minDate)) {
				return this;
			}
			this.minDate = parseDate(minDate);
			return this;
		}

		/**
		 * Makes a new SimpleDateFormat on each call, using the default locale. SimpleDateFormat is
		 * lenient by default, so an out-of-range field such as month 13 rolls into the next year
		 * instead of failing. On ParseException it prints the stack trace and returns null.
		 */
		private final Calendar parseDate(String d) {
			SimpleDateFormat parser = new SimpleDateFormat(dateFormat);
			try {
				Date date = parser.parse(d);
				Calendar parsedDate = new GregorianCalendar();
				parsedDate.setTime(date);
				return parsedDate;
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Styles each cell from its DayItem. It reads the outer view's enabled and locked flags and
	 * writes selectedView, so a selected cell drawn here becomes the one the click handler resets
	 * later.
	 */
	private class DayAdapter extends ArrayAdapter<DayItem> {

		private final int todayFillColor = Color.parseColor("#f3f3f3");
		private final int rangeEdgeFillColor = Color.parseColor("#d8d8d8");

		private LayoutInflater inflater;

		public DayAdapter(Context context, ArrayList<DayItem> items) {
			super(context, AppResources.LayoutIds.calendar_day, items);
			inflater = LayoutInflater.from(context);
		}

		/**
		 * The cell background must be a LayerDrawable whose day_fill layer is a GradientDrawable,
		 * or the casts throw. It is only called right after a range-edge background is set, so it
		 * recolours the fill layer of that drawable.
		 */
		public void applyFillColor(View cell, int color) {
			LayerDrawable layers = (LayerDrawable) cell.getBackground();
			if (layers != null) {
				GradientDrawable layer = (GradientDrawable) layers.findDrawableByLayerId(AppResources.ViewIds.day_fill);
				layer.setColor(color);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(AppResources.LayoutIds.calendar_day, parent, false);
			}
			DayItem day = getItem(position);
			// Filler cells from the leading offset get a blank label and skip all styling.
			if (day.getDate() == null) {
				((TextView) convertView).setText(" ");
				return convertView;
			} else {
				// The checks run in order and later ones win. A range or today background replaces
				// the selected one, and today's text colour overrides the grey set for
				// unselectable, disabled-weekend or locked cells.
				if (!day.selectable) {
					((TextView) convertView).setTextColor(getResources().getColor(AppResources.Colors.disabled_text));
				}
				if (day.selected) {
					selectedView = convertView;
					convertView.setBackgroundDrawable(getContext().getResources().getDrawable(AppResources.Drawables.day_selected_background));
				}
				if (!enabled && day.weekend) {
					((TextView) convertView).setTextColor(getResources().getColor(AppResources.Colors.disabled_text));
				}
				if (locked) {
					((TextView) convertView).setTextColor(getResources().getColor(AppResources.Colors.disabled_text));
				}
				if (day.isRangeStart) {
					convertView.setBackgroundDrawable(getContext().getResources().getDrawable(AppResources.Drawables.day_range_start_background));
					applyFillColor(convertView, rangeEdgeFillColor);
				}
				if (day.isRangeEnd) {
					convertView.setBackgroundDrawable(getContext().getResources().getDrawable(AppResources.Drawables.day_range_end_background));
					applyFillColor(convertView, rangeEdgeFillColor);
				}
				if (day.isInRange) {
					convertView.setBackgroundDrawable(getContext().getResources().getDrawable(AppResources.Drawables.day_in_range_background));
				}
				// A today cell that is also a range edge keeps the edge shape and only has its
				// fill changed to the lighter today colour. Otherwise the today background
				// replaces any earlier one.
				if (day.isToday) {
					if (day.isRangeStart || day.isRangeEnd) {
						applyFillColor(convertView, todayFillColor);
					} else {
						convertView.setBackgroundDrawable(getContext().getResources().getDrawable(AppResources.Drawables.day_today_background));
					}
					((TextView) convertView).setTextColor(getResources().getColor(AppResources.Colors.today_text));
				}
			}
			((TextView) convertView).setText(String.valueOf(day.getDate().getDate()));
			return convertView;
		}
	}

	/**
	 * Holds one grid cell: its own copy of a calendar plus flags that refreshGrid fills in. A null
	 * calendar marks a filler cell, and isBetween and isSameDay need a non-null calendar because
	 * they read it directly.
	 */
	public class DayItem {

		public boolean isRangeEnd;
		public boolean isInRange;
		private boolean isRangeStart;
		private Date date;
		private Calendar calendar;
		private boolean selectable = true;
		private boolean selected;
		private boolean isToday;
		private boolean weekend;

		public DayItem(Calendar value) {
			setCalendar(value);
		}

		private void setCalendar(Calendar value) {
			if (value != null) {
				// The clone matters because refreshGrid passes in its running cell calendar and
				// then moves it forward one day. Without the copy, every item would end up on the
				// same date.
				calendar = (Calendar) value.clone();
				date = value.getTime();
				if (isSameDay(today)) {
					isToday = true;
				}
				if (value.get(7) == Calendar.SATURDAY || value.get(7) == Calendar.SUNDAY) {
					weekend = true;
				}
			} else {
				calendar = null;
				date = null;
			}
		}

		public Date getDate() {
			return date;
		}

		/**
		 * Compares full instants, including time of day, and excludes both ends. Calendar.after
		 * and before return false for a null argument, so a missing start or end leaves no day
		 * marked in range.
		 */
		public boolean isBetween(Calendar start, Calendar end) {
			return calendar.after(start) && calendar.before(end);
		}

		/**
		 * Compares only year, month and day, so a cell that carries a time of day still matches a
		 * date parsed at midnight.
		 */
		public boolean isSameDay(Calendar date) {
			int ourMonth = calendar.get(Calendar.MONTH);
			int ourDate = calendar.get(Calendar.DAY_OF_MONTH);
			int ourYear = calendar.get(Calendar.YEAR);

			int theirMonth = date.get(Calendar.MONTH);
			int theirDate = date.get(Calendar.DAY_OF_MONTH);
			int theirYear = date.get(Calendar.YEAR);

			return ourMonth == theirMonth && ourDate == theirDate && ourYear == theirYear;
		}
	}

	public interface DayClickListener {
		void onDayClick(DayItem day);
	}

	public interface RangeSelectListener {
		void onRangeSelected(DayItem rangeStart, DayItem rangeEnd);
	}

	/**
	 * Tags the last arrow pressed. shouldShiftMonth reads mode to pick which bound to check and
	 * which way to step back.
	 */
	private static final int PREV_MODE = 131;
	private static final int NEXT_MODE = 132;

	private static final String DEFAULT_TITLE_FORMAT = "MMMM yyyy";

	private TextView titleView;
	private TextView startLabel;
	private TextView endLabel;
	private ImageView previousButton;
	private ImageView nextButton;
	private GuideGrid grid;

	private Builder config;
	private boolean enabled;
	private boolean locked;

	private DayClickListener dayClickListener;
	private RangeSelectListener rangeListener;

	private Calendar maxDate;
	private Calendar minDate;
	private Calendar selectedDate;

	private String titleFormat = DEFAULT_TITLE_FORMAT;
	/**
	 * Only its month and year matter for the grid. refreshGrid works on a clone set to day 1,
	 * while the arrow handlers change this instance in place.
	 */
	private Calendar displayedMonth = Calendar.getInstance();
	private int mode;
	private View selectedView;

	/**
	 * Field initialisers run after the super(context) call, so getContext() already works here.
	 */
	private final int textColor = getContext().getResources().getColor(AppResources.Colors.disabled_text);
	private Calendar today = Calendar.getInstance();

	private boolean rangeMode;
	private Calendar rangeStartDate;
	private Calendar rangeEndDate;
	private DayItem rangeStartItem;
	private DayItem rangeEndItem;

	/**
	 * awaitingStart is set once a range start is chosen, and awaitingEnd once an end is set as
	 * well. handleRangeClick uses the pair to decide what a tap means.
	 */
	private boolean awaitingEnd;
	private boolean awaitingStart;

	private CalendarView(Context context, Builder c) {
		super(context);

		config = c;

		// Inflating into this layout must come before bindViews, which looks up the children.
		// setupListeners needs the bound views, and applyConfig needs the grid and title for its
		// first refresh.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(AppResources.LayoutIds.calendar_view, this);

		bindViews();
		setupListeners();
		applyConfig();
	}

	private void setupListeners() {
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mode = NEXT_MODE;
				// Steps first and lets refreshGrid undo the step if it crosses maxDate.
				displayedMonth.add(Calendar.MONTH, 1);
				refreshGrid();
			}
		});
		previousButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mode = PREV_MODE;
				displayedMonth.add(Calendar.MONTH, -1);
				refreshGrid();
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// With no day click listener, taps do nothing, even in range mode, because this
				// check comes before the range branch.
				if (dayClickListener == null) {
					return;
				}

				if (locked) {
					return;
				}

				if (!((DayItem) parent.getItemAtPosition(position)).selectable) {
					return;
				}

				// Leading filler cells carry no date
				if (((DayItem) parent.getItemAtPosition(position)).getDate() == null) {
					return;
				}

				// When disabled, weekend cells ignore taps, matching the grey text getView gives
				// them.
				if (!enabled) {
					if (((DayItem) parent.getItemAtPosition(position)).weekend) {
						return;
					}
				}

				if (rangeMode) {
					handleRangeClick(parent, position);
					// Reported after every tap, so after a first tap the listener sees a start
					// item and an end item whose date is null.
					notifyRangeSelected();
					return;
				}

				if (dayClickListener != null) {
					DayItem item = (DayItem) parent.getItemAtPosition(position);
					// The item's calendar is its own copy, so later grid rebuilds do not change
					// the stored selection. Backgrounds are swapped directly here instead of
					// rebuilding the grid.
					selectedDate = item.calendar;
					dayClickListener.onDayClick(item);
					if (selectedView != null) {
						selectedView.setBackgroundDrawable(getContext().getResources().getDrawable(AppResources.Drawables.day_background));
					}
					view.setBackgroundDrawable(getContext().getResources().getDrawable(AppResources.Drawables.day_selected_background));
					selectedView = view;
				}
			}
		});
	}

	private void bindViews() {
		previousButton = (ImageView) findViewById(AppResources.ViewIds.calendar_previous);
		nextButton = (ImageView) findViewById(AppResources.ViewIds.calendar_next);
		titleView = (TextView) findViewById(AppResources.ViewIds.calendar_title);
		startLabel = (TextView) findViewById(AppResources.ViewIds.calendar_start_label);
		endLabel = (TextView) findViewById(AppResources.ViewIds.calendar_end_label);
		grid = ((GuideGrid) findViewById(AppResources.ViewIds.calendar_grid));
		grid.setExpanded(true);
	}

	/**
	 * Copies every setting from the builder, which resets the selection, the range dates and the
	 * lock state to the builder's values. It then positions the displayed month and draws it.
	 */
	private void applyConfig() {
		minDate = config.minDate;
		maxDate = config.maxDate;
		selectedDate = config.selectedDate;
		enabled = config.enabled;
		locked = config.locked;
		rangeMode = config.rangeMode;
		rangeStartDate = config.rangeStartDate;
		rangeEndDate = config.rangeEndDate;
		rangeStartItem = new DayItem(rangeStartDate);
		rangeEndItem = new DayItem(rangeEndDate);
		initDisplayed();
		refreshGrid();
	}

	/**
	 * Compares the year first, then the month within the same year. Days are ignored, so the month
	 * that contains maxDate does not count as after it.
	 */
	private boolean isDisplayedAfterMax() {
		if (maxDate != null) {
			int month = displayedMonth.get(Calendar.MONTH);
			int year = displayedMonth.get(Calendar.YEAR);

			int maxMonth = maxDate.get(Calendar.MONTH);
			int maxYear = maxDate.get(Calendar.YEAR);

			if (year > maxYear) {
				return true;
			} else if (year == maxYear) {
				if (month > maxMonth) {
					return true;
				}
			}
		}
		return false;
	}

	// Undoes a month step that went past the min or max date
	private boolean shouldShiftMonth(int month) {
		// Example: with minDate in March and March shown, pressing previous moves to February.
		// Because the year is the same and the month is earlier, the code steps back to March and
		// returns true. refreshGrid then returns early and leaves the grid from before the tap.
		if (mode == PREV_MODE) {
			if (minDate != null) {
				if (displayedMonth.get(Calendar.YEAR) < minDate.get(Calendar.YEAR)) {
					displayedMonth.add(Calendar.MONTH, 1);
					return true;
				}
				if (displayedMonth.get(Calendar.YEAR) == minDate.get(Calendar.YEAR) && month < minDate.get(Calendar.MONTH)) {
					displayedMonth.add(Calendar.MONTH, 1);
					return true;
				}
			}
		}

		if (mode == NEXT_MODE) {
			if (maxDate != null) {
				if (displayedMonth.get(Calendar.YEAR) > maxDate.get(Calendar.YEAR)) {
					displayedMonth.add(Calendar.MONTH, -1);
					return true;
				}
				if (displayedMonth.get(Calendar.YEAR) == maxDate.get(Calendar.YEAR) && month > maxDate.get(Calendar.MONTH)) {
					displayedMonth.add(Calendar.MONTH, -1);
					return true;
				}
			}
		}
		return false;
	}

	private void refreshGrid() {

		ArrayList<DayItem> days = new ArrayList<DayItem>();

		Calendar cell = (Calendar) displayedMonth.clone();
		int displayedMonthNumber = displayedMonth.get(Calendar.MONTH);

		if (shouldShiftMonth(displayedMonthNumber)) {
			return;
		}

		// Empty cells before the first day of the month, weeks start on Sunday
		cell.set(Calendar.DAY_OF_MONTH, 1);
		// Calendar.SUNDAY is 1 and the days count up to SATURDAY at 7. A month starting on
		// Wednesday (4) adds three filler cells, and one starting on Sunday adds none.
		for (int i = cell.get(Calendar.DAY_OF_WEEK); i != Calendar.SUNDAY; i--) {
			days.add(new DayItem(null));
		}

		// Moving forward one day at a time stops at the first day of the next month, so the list
		// holds the fillers plus every day of this month.
		while (cell.get(Calendar.MONTH) == displayedMonthNumber) {
			DayItem day;
			if (displayedMonthNumber == cell.get(Calendar.MONTH)) {

				day = new DayItem(cell);

				int month = cell.get(Calendar.MONTH);
				int year = cell.get(Calendar.YEAR);
				int number = cell.get(Calendar.DAY_OF_MONTH);

				// Days are marked unselectable only in the month that holds minDate or maxDate:
				// those before minDate's day, or after maxDate's day.
				if (minDate != null) {
					if (minDate.get(Calendar.MONTH) == month && minDate.get(Calendar.YEAR) == year) {
						if (number < minDate.get(Calendar.DAY_OF_MONTH)) {
							day.selectable = false;
						}
					}
				}

				if (maxDate != null) {
					if (maxDate.get(Calendar.MONTH) == month && maxDate.get(Calendar.YEAR) == year) {
						if (number > maxDate.get(Calendar.DAY_OF_MONTH)) {
							day.selectable = false;
						}
					}
				}

				if (selectedDate != null) {
					if (selectedDate.get(Calendar.MONTH) == month && selectedDate.get(Calendar.YEAR) == year) {
						if (selectedDate.get(Calendar.DAY_OF_MONTH) == number) {
							day.selected = true;
						}
					}
				}

				// Start wins over end when both fall on the same day, and a day marked as an edge
				// is never also marked in range.
				if (rangeMode) {
					if (rangeStartDate != null && day.isSameDay(rangeStartDate)) {
						day.isRangeStart = true;
					} else if (rangeEndDate != null && day.isSameDay(rangeEndDate)) {
						day.isRangeEnd = true;
					} else if (day.isBetween(rangeStartDate, rangeEndDate)) {
						day.isInRange = true;
					}
				}
			} else {
				day = new DayItem(null);
			}
			days.add(day);
			cell.add(Calendar.DAY_OF_MONTH, 1);
		}

		// A new adapter is built on every refresh, which is how flag changes such as locked reach
		// the cells.
		grid.setAdapter(new DayAdapter(getContext(), days));
		SimpleDateFormat sdf = new SimpleDateFormat(titleFormat);
		titleView.setText(sdf.format(displayedMonth.getTime()));
		if (!enabled) {
			startLabel.setTextColor(textColor);
			endLabel.setTextColor(textColor);
		}
	}

	/**
	 * Opens on the month of the selected date. Without a selected date it stays on the current
	 * month, unless that month is past maxDate, in which case it jumps to maxDate's month.
	 */
	private void initDisplayed() {
		Calendar initialDate = selectedDate;
		if (initialDate == null) {
			if (!isDisplayedAfterMax()) {
				return;
			}
			initialDate = maxDate;
		}
		displayedMonth = (Calendar) initialDate.clone();
	}

	/**
	 * Refreshes the two reused items from the current range dates before calling back. The
	 * listener gets the same two objects each time, so objects kept from an earlier callback
	 * change as well.
	 */
	public void notifyRangeSelected() {
		if (rangeMode) {
			if (rangeListener != null) {
				rangeStartItem.setCalendar(rangeStartDate);
				rangeEndItem.setCalendar(rangeEndDate);
				rangeListener.onRangeSelected(rangeStartItem, rangeEndItem);
			}
		}
	}

	/**
	 * Locking redraws the grid so every day turns grey, and taps are ignored while locked.
	 */
	public void lockSelection() {
		locked = true;
		refreshGrid();
	}

	public void unlockSelection() {
		locked = false;
		refreshGrid();
	}

	public void setCalendarItemClickListener(DayClickListener calendarListener) {
		dayClickListener = calendarListener;
	}

	/**
	 * Calls back at once, so a new listener learns the configured range straight away.
	 */
	public void setCalendarRangeItemClickListener(RangeSelectListener rangeSelectListener) {
		rangeListener = rangeSelectListener;
		notifyRangeSelected();
	}

	/**
	 * Handles three states. With nothing chosen, a tap starts a range. With a start chosen, a
	 * later day becomes the end, while an earlier or equal day restarts the range. With a full
	 * range, both flags are cleared and the method calls itself once, which falls into the first
	 * case. Example: taps on the 10th and then the 14th give a range from 10 to 14; a third tap on
	 * the 5th starts a new range at the 5th.
	 */
	public void handleRangeClick(AdapterView<?> parent, int position) {

		if (!awaitingStart && !awaitingEnd) {
			startRange(parent, position);
			return;
		}

		if (awaitingStart && !awaitingEnd) {
			DayItem day = (DayItem) parent.getItemAtPosition(position);
			if (day.calendar.after(rangeStartDate)) {
				rangeEndDate = day.calendar;
				awaitingEnd = true;
				refreshGrid();
			} else {
				startRange(parent, position);
			}
			return;
		}

		if (awaitingStart && awaitingEnd) {
			awaitingStart = false;
			awaitingEnd = false;
			handleRangeClick(parent, position);
			return;
		}
	}

	/**
	 * Clears the end in both rangeEndDate and the reused end item, so the next notify reports no
	 * end date.
	 */
	public void startRange(AdapterView<?> parent, int position) {
		DayItem day = (DayItem) parent.getItemAtPosition(position);
		rangeStartDate = day.calendar;
		rangeEndDate = null;
		rangeEndItem.setCalendar(null);
		awaitingStart = true;
		refreshGrid();
	}

	/**
	 * Re-reads the builder, so any changes made to it after build() take effect here.
	 */
	public void reset() {
		applyConfig();
	}
}
