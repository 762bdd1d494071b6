/*
 * Lets the user edit a time as six digit counters and turns the result back into milliseconds. The
 * constructor splits the starting millisecond value into hundredths, tenths, seconds and minutes
 * digits; onAttachedToWindow binds each digit to an ElementCounter on its layout;
 * getChronoInMillis rebuilds the total from those counters.
 */
package it.belnodex.app;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.belnodex.models.ElementCounter;
import it.belnodex.puntibasket.R;

public class DialogChrono extends AlertDialog {
    /**
     * Slots, in order: hundredths, tenths, seconds units, seconds tens, minutes units, minutes
     * tens.
     */
    ElementCounter[] CifreChrono = new ElementCounter[6];
    LinearLayout LayC1;
    LinearLayout LayC2;
    LinearLayout LayS2;
    LinearLayout LayS1;
    LinearLayout LayM2;
    LinearLayout LayM1;
    LinearLayout LayV;

    Long Current_time;
    Long xCurrent_time;
    int CifraC1;
    int CifraC2;
    int Secondi;
    int CifraS1;
    int CifraS2;
    int CifraM1;
    int CifraM2;
    private View content;

    public DialogChrono(final Context context, final Long Current_time) {
        super(context);


        content = LayoutInflater.from(context).inflate(R.layout.dialog_chrono, null);
        setView(content);

        this.Current_time = Current_time;


        // Worked example: 83456 ms gives 8345 hundredths, so C1=5 and C2=4; 83 s leaves Secondi=23
        // (S1=3, S2=2); (83-23)/60 gives 1 minute, so M1=1 and M2=0. Milliseconds below 10 are
        // dropped, and minutes past 99 lose their higher digits.
        xCurrent_time = Current_time / 10L;
        CifraC1 = (int) (xCurrent_time % 10);
        xCurrent_time = xCurrent_time / 10L;
        CifraC2 = (int) (xCurrent_time % 10);

        xCurrent_time = xCurrent_time / 10L;
        Secondi = (int) (xCurrent_time % 60);
        CifraS1 = Secondi % 10;
        CifraS2 = Secondi / 10;

        xCurrent_time = (xCurrent_time - Secondi) / 60L;
        CifraM1 = (int) (xCurrent_time % 10);
        xCurrent_time = xCurrent_time / 10L;
        CifraM2 = (int) (xCurrent_time % 10);

    }

    /**
     * Counters are made here, after the view exists, so getChronoInMillis must only be called
     * after this has run.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LayV = (LinearLayout) findViewById(R.id.LinearLayoutV);

        LayM2 = (LinearLayout) findViewById(R.id.LinearLayoutM2);
        LayM1 = (LinearLayout) findViewById(R.id.LinearLayoutM1);
        LayS2 = (LinearLayout) findViewById(R.id.LinearLayoutS2);
        LayS1 = (LinearLayout) findViewById(R.id.LinearLayoutS1);
        LayC2 = (LinearLayout) findViewById(R.id.LinearLayoutC2);
        LayC1 = (LinearLayout) findViewById(R.id.LinearLayoutC1);

        CifreChrono[0] = new ElementCounter(LayC1, CifraC1);
        CifreChrono[1] = new ElementCounter(LayC2, CifraC2);
        CifreChrono[2] = new ElementCounter(LayS1, CifraS1);
        // The seconds-tens counter alone gets the extra argument 5.
        CifreChrono[3] = new ElementCounter(LayS2, CifraS2, 5);
        CifreChrono[4] = new ElementCounter(LayM1, CifraM1);
        CifreChrono[5] = new ElementCounter(LayM2, CifraM2);


    }

    /**
     * Weights are in hundredths: one minute is 6000 and ten minutes 60000. For digits 5,4,3,2,1,0
     * the sum is 8345, returned as 83450 ms.
     */
    public long getChronoInMillis() {
        xCurrent_time = (long) CifreChrono[0].getCifra();
        xCurrent_time = xCurrent_time + CifreChrono[1].getCifra() * 10;
        xCurrent_time = xCurrent_time + CifreChrono[2].getCifra() * 100;
        xCurrent_time = xCurrent_time + CifreChrono[3].getCifra() * 1000;
        xCurrent_time = xCurrent_time + CifreChrono[4].getCifra() * 6000;
        xCurrent_time = xCurrent_time + CifreChrono[5].getCifra() * 60000;

        xCurrent_time = xCurrent_time * 10L;
        return xCurrent_time;

    }

}
