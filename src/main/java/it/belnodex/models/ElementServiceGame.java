/*
 * Shows which of two sides, A or B, holds the service by lighting one image and dimming the other.
 * The constructor makes this object the tap listener of both images and then picks the starting
 * side. A tap on either image flips the side unless taps are disabled. setServiceA and setServiceB
 * are the only places that change the stored letter, and they always update both images with it.
 */
package it.belnodex.models;

import android.view.View;
import android.widget.ImageView;

import it.belnodex.puntibasket.R;

public class ElementServiceGame implements View.OnClickListener {
 
	private ImageView imgServiceA;
	private ImageView imgServiceB;
	
	private String serviceAorB;
	private boolean ClickEnabled = true;
	
	public ElementServiceGame(ImageView imgServiceA, ImageView imgServiceB, String initialService) {
		this.imgServiceA = imgServiceA; 
		this.imgServiceA.setOnClickListener(this);
		
		this.imgServiceB = imgServiceB;
		this.imgServiceB.setOnClickListener(this);
		
		// A null start means A. Any other text that is not A, ignoring case, starts on B.
		if(initialService==null)initialService="A";
		if(initialService.equalsIgnoreCase("A"))setServiceA();
		else setServiceB();
	}
	
	@Override
	public void onClick(View v) {
		// A tap toggles the side. It does not select the side that was tapped, so tapping the
		// already lit image still moves the service.
		if(ClickEnabled) changeSide();
		
	}
	public void changeSide(){
		if(getService().equalsIgnoreCase("B")) setServiceA();
		else setServiceB();
	}

	public void setServiceA(){
		imgServiceA.setImageResource(R.drawable.redpoint);
		imgServiceB.setImageResource(R.drawable.offpoint);
		
		serviceAorB="A";
	}
	public void setServiceB(){
		imgServiceA.setImageResource(R.drawable.offpoint);
		imgServiceB.setImageResource(R.drawable.redpoint);
		
		serviceAorB="B";
	}
	public String getService(){
		// Returns "A" only when the stored letter is A, ignoring case, and "B" otherwise.
		return serviceAorB.equalsIgnoreCase("A")?"A":"B";
	}
	
	/**
	 * With false, taps are ignored, but changeSide() still works when called from code.
	 */
	public void setClickEnabled(boolean clickEnabled) {
		ClickEnabled = clickEnabled;
		
	}

}
