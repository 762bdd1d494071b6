package it.belnodex.models;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A team's name. A tap switches to edit mode (an EditText) and shows the scoreboard's retro panel;
 * going back to MODE_VIEW (a tap on the retro panel) keeps the typed text as the name.
 * The layout holds a TextView and an EditText.
 */
public class ElementTeamName implements View.OnClickListener {

	public static final int MODE_VIEW = 0;
	public static final int MODE_EDIT = 1;

	private LinearLayout lay;
	private TextView txtName;
	private EditText txtEditName;
	private ScoreboardBasic scoreboard;
	private EventHistory eventHistory;
	private int mode = MODE_VIEW;

	/**
	 * @param undoEvent describes the event; a name change is not an undoable event, it only
	 *                  sends the game data again
	 */
	public ElementTeamName(LinearLayout layout, ScoreboardBasic scoreboard, EventHistory eventhist, String undoEvent) {
		lay = layout;
		this.scoreboard = scoreboard;
		eventHistory = eventhist;
		for (int i = 0; i < lay.getChildCount(); i++) {
			View child = lay.getChildAt(i);
			if (child instanceof EditText) txtEditName = (EditText) child;
			else if (child instanceof TextView) txtName = (TextView) child;
		}
		lay.setOnClickListener(this);
		txtEditName.setVisibility(View.GONE);
		txtName.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (mode == MODE_VIEW) setMode(MODE_EDIT);
	}

	public CharSequence getName() {
		return txtName.getText();
	}

	/**
	 * @param update true to send the game data (when publishing) after the change
	 */
	public void setName(String text, boolean update) {
		txtName.setText(text);
		if (update) {
			eventHistory.updateScoreboardData();
			eventHistory.updateGameData();
		}
	}

	public void setMode(int newMode) {
		InputMethodManager imm = (InputMethodManager) lay.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (newMode == MODE_EDIT && mode != MODE_EDIT) {
			mode = MODE_EDIT;
			txtEditName.setText(txtName.getText());
			txtName.setVisibility(View.GONE);
			txtEditName.setVisibility(View.VISIBLE);
			txtEditName.requestFocus();
			txtEditName.selectAll();
			if (imm != null) imm.showSoftInput(txtEditName, InputMethodManager.SHOW_IMPLICIT);
			scoreboard.retroPanel(View.VISIBLE);
		} else if (newMode == MODE_VIEW && mode != MODE_VIEW) {
			mode = MODE_VIEW;
			String text = txtEditName.getText().toString().trim();
			if (imm != null) imm.hideSoftInputFromWindow(txtEditName.getWindowToken(), 0);
			txtEditName.setVisibility(View.GONE);
			txtName.setVisibility(View.VISIBLE);
			if (text.length() > 0 && !text.contentEquals(txtName.getText())) setName(text, true);
		}
	}
}
