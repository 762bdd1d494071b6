/*
 * Counts up to ten dots inside a layout. A tap adds one dot and logs the change in the shared
 * event history; a long press resets the count to zero and logs minus the old count. The
 * constructor collects the image views that are direct children or one level down in a nested
 * LinearLayout. SX reads them first to last and any other side reads them last to first, so the
 * lit dots grow from the chosen side. refresh lights the first value dots and dims the rest.
 */
package it.belnodex.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.belnodex.puntibasket.R;

public class ElementTimeout implements View.OnClickListener, View.OnLongClickListener {
	
	private int value = 0;
	/**
	 * The layout may hold at most ten image views in total, counting nested ones, or the store
	 * into this array throws.
	 */
	private ImageView[] puntini = new ImageView[10];
	private LinearLayout lay;
	private LinearLayout lay2;
	
	private EventHistory eventHistory;
	
	private String undo;
	
	/**
	 * Any side value other than SX, not only DX, takes the reversed order.
	 */
	public static int SX = 1;
	public static int DX = 0;
	
	public ElementTimeout(LinearLayout layout,int lato,EventHistory eventhist, String undoEvent) {
		lay = layout;
		lay.setOnClickListener(this);
		lay.setOnLongClickListener(this);
		
		eventHistory = eventhist;
		
		undo = undoEvent;
		int i=0;
		int k=0;
		if(lato==SX){
			for(i = 0; i < lay.getChildCount(); i++) {
			  if(lay.getChildAt(i) instanceof ImageView) {
				 puntini[k] = (ImageView) lay.getChildAt(i);
				 k++;
				 }
			  if(lay.getChildAt(i) instanceof LinearLayout) {
				 // Only one level of nesting is searched, and lay2 keeps the last nested layout
				 // seen.
				 lay2 = (LinearLayout) lay.getChildAt(i);
				 for(int j = 0; j < lay2.getChildCount(); j++) {
					 if(lay2.getChildAt(j) instanceof ImageView) {
						 puntini[k] = (ImageView) lay2.getChildAt(j);
						 k++;
						 }
					 }
				 }
			  }
		}else{
			for(i = lay.getChildCount()-1; i >=0; i--) {
				  if(lay.getChildAt(i) instanceof ImageView) {
					 puntini[k] = (ImageView) lay.getChildAt(i);
					 k++;
					 }
				  if(lay.getChildAt(i) instanceof LinearLayout) {
					 lay2 = (LinearLayout) lay.getChildAt(i);
					 for(int j = lay2.getChildCount()-1; j >=0; j--) {
						 if(lay2.getChildAt(j) instanceof ImageView) {
							 puntini[k] = (ImageView) lay2.getChildAt(j);
							 k++;
							 }
						 }
					 }
				  }			
		}
		refresh();
	}
	public int getValue() {
		return value;
	}
	public void setValue(int puntini) {
		value = puntini;
		refresh();
	}
	public void add(int puntini) {
		value=value+puntini;
		refresh();
	}
	/**
	 * Dots with an index below value are lit. For example, value 3 lights slots 0 to 2. Slots left
	 * null, when fewer than ten views were found, are skipped.
	 */
	private void refresh() {
		for(int i = 0; i < puntini.length; i++) {
			if(puntini[i]!=null){
			if(i < value) {
				puntini[i].setImageResource(R.drawable.redpoint);
			} else {
				puntini[i].setImageResource(R.drawable.offpoint);
				 }
			}
		}	
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==lay.getId()){
			// The limit is the array length of ten, whatever number of dots the layout supplied.
			if(value<puntini.length){
				add(1);
				eventHistory.addEvento(undo, 1);
			}
			refresh();
		}
		
	}
	@Override
	public boolean onLongClick(View v) {
		if(v.getId()==lay.getId()){
			int oldValue = getValue();
			setValue(0);
			// With three dots lit, the reset logs -3 under the same event code that taps use.
			eventHistory.addEvento(undo, -1*oldValue);
			refresh();
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
	public void show() {
		lay.setVisibility(LinearLayout.VISIBLE);
		
	}
	public void hide() {
		// INVISIBLE hides the dots but keeps their space in the layout.
		lay.setVisibility(LinearLayout.INVISIBLE);	
	}
}
