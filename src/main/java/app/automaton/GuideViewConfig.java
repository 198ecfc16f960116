/*
 * Process-wide singleton that holds two link movement methods for guide text views and an
 * expression evaluator for node conditions. evaluate strips double quotes from a condition, trims
 * it, and hands it to the evaluator with an empty row list and the controller. dpToPx is a static
 * helper that converts density pixels for the given context.
 */
package app.automaton;

import android.content.Context;
import android.text.method.MovementMethod;
import android.util.TypedValue;

import app.expression.OperatorConstants;

import java.util.ArrayList;

public final class GuideViewConfig {

	private static GuideViewConfig instance = null;

	private MovementMethod movementMethod;
	private MovementMethod secondaryMovementMethod;
	private OperatorConstants textParser;

	private GuideViewConfig() {
		textParser = new OperatorConstants();
	}

	public static int dpToPx(int dp, Context context) {
		// Uses the display density and truncates: for example, 16 dp at density 1.5 gives 24 px,
		// and 15 dp at 1.5 gives 22.5, cut to 22.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Creates the instance lazily; the second null check inside the lock keeps two racing first
	 * callers from building two instances.
	 */
	public static GuideViewConfig getInstance() {
		if(instance == null) {
			synchronized (GuideViewConfig.class) {
				if(instance == null) {
					instance = new GuideViewConfig();
				}
			}
		}
		return instance;
	}

	public boolean evaluate(String condition, AutomatonController engine) {
		// A missing condition counts as false.
		if( condition == null) {
			return false;
		}
		// Removes every double quote before trimming, so "a" == "b" is evaluated as a == b.
		condition = condition.replace("\"","").trim();

		ArrayList rows = new ArrayList<>();
		return textParser.evaluate(condition, rows, engine);
	}

	public MovementMethod getMovementMethod() {
		return movementMethod;
	}

	public MovementMethod getSecondaryMovementMethod() {
		return secondaryMovementMethod;
	}

	public void setMovementMethod(MovementMethod movementMethod) {
		this.movementMethod = movementMethod;
	}

	public void setSecondaryMovementMethod(MovementMethod secondaryMovementMethod) {
		this.secondaryMovementMethod = secondaryMovementMethod;
	}
}
