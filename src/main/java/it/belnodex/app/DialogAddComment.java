/*
 * Shows a dialog for writing a live comment during a game and passes it to the service. The
 * constructor reads the preferred team from the service's preferences, labels the dialog with it,
 * and shows the current period and elapsed time. On confirm, a non-blank text is stamped with the
 * current time, elapsed time, period and overtime flag from the scoreboard, handed to
 * servicePFP.addComment, and then the dialog closes.
 */
package it.belnodex.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import it.belnodex.lib.LayoutTypeface;
import it.belnodex.models.Comment;
import it.belnodex.models.Scoreboard;
import it.belnodex.puntibasket.R;

public class DialogAddComment extends Dialog {

	private final TextView textViewCommentFor;
    private final TextView textViewPeriod;
    private final ActivityScoreboard activityScoreboard;
    private Comment comment;


	private Scoreboard scoreboard;
    private ServicePFP servicePFP;

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    /**
     * The context must be an ActivityScoreboard, because it is cast and its scoreboard is read for
     * team names, time and period.
     */
    public DialogAddComment(final Context context, final ServicePFP servicePFP) {

		super(context,R.style.PFP_dialog_material);
        activityScoreboard = (ActivityScoreboard) context;

        this.servicePFP = servicePFP;

        setContentView(R.layout.dialog_add_comment);

        LayoutTypeface.adjustViewGroupTypeface((ViewGroup) getWindow().getDecorView(), "Roboto-Light.ttf", "Roboto-Bold.ttf");

        setTitle(context.getString(R.string.dialog_add_comment_title));
		final Button buttonPositive = (Button) findViewById(R.id.buttonPositive);
		final EditText editTextComment = (EditText) findViewById(R.id.editTextComment);
		textViewCommentFor = (TextView) findViewById(R.id.textViewCommentFor);
        textViewPeriod = (TextView) findViewById(R.id.textViewPeriod);
        comment = new Comment();


        // Team code "X" means a neutral comment, "1" names team A and any other code names team B;
        // with no stored code the comment defaults to "X" and the label keeps its layout text.
        if (servicePFP.preferences.getPFP_CurrentTeamForComment().length() > 0){
            comment.setUserTeam(servicePFP.preferences.getPFP_CurrentTeamForComment());
            StringBuilder sb = new StringBuilder();
            if (comment.getUserTeam().equalsIgnoreCase("X"))
                sb.append(getContext().getString(R.string.label_neutral_comment));
            else {
                sb.append(getContext().getString(R.string.label_comment_for));
                sb.append(" ");
                sb.append(comment.getUserTeam().equalsIgnoreCase("1")?activityScoreboard.scoreboard.getNameA():activityScoreboard.scoreboard.getNameB());
            }
            textViewCommentFor.setText(sb);

        } else {
            comment.setUserTeam("X");
        }


        buttonPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Blank or whitespace-only text is not sent, but the dialog is still dismissed
				// below; the text is stored untrimmed.
				if (editTextComment.getText().toString().trim().length()>0){

                    comment.setText(editTextComment.getText().toString());
                    comment.setCommented_at(System.currentTimeMillis());
                    comment.setTimer(activityScoreboard.scoreboard.getChronoStringTrascorso());
                    // Period 1 with a chrono of 0 is recorded as period 0.
                    if (activityScoreboard.scoreboard.elementPeriod.getPeriod()==1 && activityScoreboard.scoreboard.getChrono()==0) {
                        comment.setElementPeriod(0);
                    } else {
                        comment.setElementPeriod(activityScoreboard.scoreboard.getElementPeriod());
                    }
                    comment.setOvertime(activityScoreboard.scoreboard.elementPeriod.isOvertime());

                    servicePFP.addComment(comment);

                    Toast.makeText(context, textViewCommentFor.getText() + " - " + comment.getText(), Toast.LENGTH_SHORT).show();

                    FlurryAgent.logEvent("Added comment");

				}
                DialogAddComment.this.dismiss();
			}
		});

        // Turns the first two colons of the elapsed time into ' and '', so a string such as
        // "08:12:50" shows as "08'12''50".
        textViewPeriod.setText(activityScoreboard.scoreboard.elementPeriod.getPeriodString() + " - " + activityScoreboard.scoreboard.getChronoStringTrascorso().replaceFirst(":","'").replaceFirst(":","''"));

	}

}
