package it.belnodex.models;

/**
 * A live comment on the published game. ServicePFP queues it as Gson JSON (row 40), so the field
 * names are the keys that Api.gamesAddCommentLive reads.
 */
public class Comment {

    private String text;
    /** "1" team A, "2" team B, "X" neutral. */
    private String userTeam;
    private long commented_at;
    private String timer;
    private int elementPeriod;
    private boolean overtime;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUserTeam() {
        return userTeam;
    }

    public void setUserTeam(String userTeam) {
        this.userTeam = userTeam;
    }

    public void setCommented_at(long commented_at) {
        this.commented_at = commented_at;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public void setElementPeriod(int elementPeriod) {
        this.elementPeriod = elementPeriod;
    }

    public void setOvertime(boolean overtime) {
        this.overtime = overtime;
    }
}
