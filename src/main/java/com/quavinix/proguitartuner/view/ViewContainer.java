/*
 * Root layout that fits the tuner and fretboard sub-layouts to the screen and turns touches on
 * note buttons into TunerEngine play-mode requests. layoutTunerViews scales the layouts through
 * the recursive scaleView and records topOffset and leftOffset, which onTouchEvent subtracts to
 * get coordinates that can be compared with the button hit rectangles. Notes can be selected only
 * once noteButtons holds entries, and the offsets are meaningful only after layoutTunerViews has
 * run.
 */
package com.quavinix.proguitartuner.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import audio.TunerEngine;

import com.quavinix.proguitartuner.R;

import java.util.ArrayList;
import java.util.List;

import model.NoteTag;

public class ViewContainer extends LinearLayout {


	/**
	 * These are the fretboard's offset inside this container; they stay 0 until layoutTunerViews
	 * sets them.
	 */
	public int topOffset=0;
	public int leftOffset=0;
	/**
	 * Read only in the constructor, from the default display.
	 */
	public DisplayMetrics displayMetrics;
	public List<NoteButton> noteButtons;
	
	public Button selectedButton;
	/**
	 * Y of the previous down or move event, already shifted by topOffset, which lets a move tell
	 * whether the finger entered a button from above or below.
	 */
	public int lastY;

	public class NoteButton {
		public final Button button;
		public final int note;
		/**
		 * The note number is read from the tag once, when the button is wrapped.
		 */
		public NoteButton(Button button, NoteTag noteTag){
			this.button = button;
			this.note = noteTag.getNoteNumber();
		}
	}

    public ViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        noteButtons = new ArrayList<ViewContainer.NoteButton>();
	}

   

	// Recursively scale View dimensions
    public final void scaleView(View view, float widthScale, float heightScale){
    		// Layout params are changed in place, so a second call on the same tree scales it
    		// again; the FILL_PARENT and WRAP_CONTENT values are negative markers that are left
    		// unscaled, while, for example, a width of 200 with a scale of 1.5 becomes 300.
    		ViewGroup.LayoutParams params = view.getLayoutParams();
    		
    		if(params.width != LayoutParams.FILL_PARENT && params.width != LayoutParams.WRAP_CONTENT){
	    		params.width = Math.round((float)params.width * widthScale);
    		}
	    	
    		if(params.height != LayoutParams.FILL_PARENT && params.height != LayoutParams.WRAP_CONTENT){
	    		params.height = Math.round((float)params.height * heightScale);
    		}

		    if(params instanceof MarginLayoutParams) {
		    	((MarginLayoutParams)params).leftMargin = Math.round((float)((MarginLayoutParams)params).leftMargin * widthScale);
		    	((MarginLayoutParams)params).rightMargin = Math.round((float)((MarginLayoutParams)params).rightMargin * widthScale);
		    	((MarginLayoutParams)params).topMargin = Math.round((float)((MarginLayoutParams)params).topMargin * heightScale);
		    	((MarginLayoutParams)params).bottomMargin = Math.round((float)((MarginLayoutParams)params).bottomMargin * heightScale);
		    }
		    view.setLayoutParams(params);
			
		    int paddingLeft = Math.round((float)view.getPaddingLeft() * widthScale);
			int paddingTop = Math.round((float)view.getPaddingTop() * heightScale);
			int paddingRight = Math.round((float)view.getPaddingRight() * widthScale);
			int paddingBottom = Math.round((float)view.getPaddingBottom()* heightScale);
			 
			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		    // getTextSize is in pixels, so the size is set back in pixels and scales only with the
		    // height factor.
		    if(view instanceof TextView){    		    	
		    	((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)view).getTextSize() * heightScale);
		    }

    		// Every descendant is scaled once with the same factors, so sizes, margins and padding
    		// keep their proportions.
    		if(view instanceof ViewGroup){
    			ViewGroup viewGroup = (ViewGroup)view;
    			for(int i = 0; i < viewGroup.getChildCount(); i++){
    				scaleView(viewGroup.getChildAt(i), widthScale, heightScale);
    			}
    		}
    }


	/**
	 * Requires tuner_container and fretboard_container to have fixed pixel sizes, and must run
	 * once per layout, since scaling is cumulative.
	 */
	public void layoutTunerViews(int bannerHeight, boolean isLandscape, boolean isTablet){
		// Initialize attributes
		ImageView needleImg = (ImageView)this.findViewById(R.id.needle_img);
		RelativeLayout tuner_cont_rel = (RelativeLayout)this.findViewById(R.id.tuner_container);
		ViewGroup.LayoutParams lp = tuner_cont_rel.getLayoutParams();
		RelativeLayout adContainer = (RelativeLayout)this.findViewById(R.id.adContainer);
       
        // Set ad container height
        if(adContainer != null){
        	ViewGroup.LayoutParams adParams = adContainer.getLayoutParams();
        	adParams.height = bannerHeight;
        	adContainer.setLayoutParams(adParams);
        }
        
        // Set tuner container scale
        float scale;
        // Landscape fits the tuner to the screen height left above the banner, and portrait fits
        // it to the width; for example, a height of 1080, a banner of 150 and a container 620 high
        // give 1.5.
        if(isLandscape){
	        scale = (float)(displayMetrics.heightPixels - bannerHeight) / lp.height;
        }else{
	        scale = (float)displayMetrics.widthPixels / lp.width;
        }
        scaleView(this.findViewById(R.id.tuner_container), scale, scale);

        // Adjust fretboard scale
        RelativeLayout fretboard_cont_rel = (RelativeLayout)this.findViewById(R.id.fretboard_container);
        lp = fretboard_cont_rel.getLayoutParams();
        // These are re-read after scaling, so the values below are the tuner's new pixel size.
        ViewGroup.LayoutParams tuner_cont_lp = ((RelativeLayout)this.findViewById(R.id.tuner_container)).getLayoutParams();
        if(isLandscape){
        	// Pixels over vertical dpi gives the screen height in inches.
        	float diag_in = ((float)(displayMetrics.heightPixels) / displayMetrics.ydpi);
        	float fb_scale;
        	float divisor = 0.25236592f;
        	if(isTablet){
        		divisor = 0.23659305f;
        	}
        	float currentPointerRatio = 0.3309859f;
        	float wdiff = displayMetrics.widthPixels - tuner_cont_lp.width;
        	float wdiff_ratio = wdiff/tuner_cont_lp.width;
        	
        	// When the width beside the tuner exceeds about 0.331 of the tuner width, the
        	// fretboard is sized from the tuner height with a factor chosen by screen inches;
        	// otherwise it is sized from the spare width. For example, a 900-wide tuner on a
        	// 1920-wide screen gives a ratio of 1.13 and takes the first branch.
        	if(wdiff_ratio > currentPointerRatio){
	        	if(diag_in < 3){
	        		fb_scale = ((float)tuner_cont_lp.height * 0.86f)/(float)lp.height;
	        	}else if(diag_in < 4.9){
	        		fb_scale = ((float)tuner_cont_lp.height * 0.8f)/(float)lp.height;
	        	}else{
	        		fb_scale = ((float)tuner_cont_lp.height * 0.55f)/(float)lp.height;
	        	} 
        	}else{
        		fb_scale = (wdiff)/(divisor*lp.width);
        	}	
        	
        	/////// ADJUST FRETBOARD SCALE ////////
        	float border_y_pad = (tuner_cont_lp.height-(lp.height*fb_scale))/2f;
        	border_y_pad = Math.round(border_y_pad);
        	
        	// Screens narrower than a 1.49 aspect ratio (for example, 1024×768 at 1.33) hide the
        	// fretboard and keep the previous offsets.
        	if((float)displayMetrics.widthPixels/displayMetrics.heightPixels < 1.49){
        		fretboard_cont_rel.setVisibility(View.GONE);
	        }else{
	        	scaleView(fretboard_cont_rel,fb_scale, fb_scale);
	        	this.topOffset = (int)border_y_pad;
	        	// Touches left of the fretboard then give a negative x and are not consumed.
	        	this.leftOffset = tuner_cont_lp.width;
	        }
        }else{
        	
        	// Portrait sets aside two banner heights, or 1.25 when a banner is over 0.3 of the
        	// space left, but non-tablets then recompute with a single banner.
        	float distY = displayMetrics.heightPixels-(bannerHeight*2+tuner_cont_lp.height);
        	if(bannerHeight/distY > 0.3){
        		distY = displayMetrics.heightPixels-(bannerHeight*1.25f+tuner_cont_lp.height);
        	}
        	if(!isTablet){
        		distY = displayMetrics.heightPixels-(tuner_cont_lp.height+bannerHeight);
        	}
        	
        	float scale2;
        	// The fretboard height is capped at the tuner height before being turned into a scale
        	// factor.
        	scale2 = (distY > tuner_cont_lp.height)? 
        			tuner_cont_lp.height : distY;
        	scale2 /= lp.height;
        	
        	this.scaleView(fretboard_cont_rel,scale2, scale2);
        	
        	// Set scale horizontally if necessary
        	if(fretboard_cont_rel.getLayoutParams().width < displayMetrics.widthPixels){
        		float xScale = displayMetrics.widthPixels/(float)fretboard_cont_rel.getLayoutParams().width;
        		this.scaleView(fretboard_cont_rel, xScale, 1f);
        	}
        	
        	// leftOffset is not reset here, so it keeps its earlier value.
        	this.topOffset = tuner_cont_lp.height+bannerHeight;
        }
        
        // Cent scale radius follows the needle height
        lp = needleImg.getLayoutParams();
        ((CentScaleView)this.findViewById(R.id.cent_scale_container)).setRadius(lp.height/2);
	}
	


    /**
     * Works depth-first: each view's background callback is detached before its children are
     * removed.
     */
    public final void recycleView(View v){
	    if(v.getBackground() != null){
	    	v.getBackground().setCallback(null);
	    }
	    
	    if(v instanceof ViewGroup){
	    	for(int i = 0; i< ((ViewGroup)v).getChildCount(); i++){
	    		recycleView(((ViewGroup)v).getChildAt(i));
	    	}
	    	((ViewGroup)v).removeAllViews();
	    }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
    	int eventIndex = event.getActionIndex();
    	// Uses the pointer that triggered the event, in fretboard coordinates.
    	int y = Math.round(event.getY(eventIndex)) - this.topOffset;
    	int x = Math.round(event.getX(eventIndex)) - this.leftOffset;
    	
    	// Touches left of the fretboard are left to other handlers, while touches above it are
    	// consumed and ignored.
    	if(x < 0 ){
    		return false;
    	}else if(y < 0){
    		return true;
    	}
    	
    	switch (event.getActionMasked()) {
        
        case MotionEvent.ACTION_DOWN:
        {

        	// Only the first button whose hit rectangle contains the point triggers a note.
        	for(NoteButton noteButton : noteButtons){
	        	Rect bounds = new Rect();
	        	noteButton.button.getHitRect(bounds);
	        	if(bounds.contains(x,y)){
	        		TunerEngine.getInstance(this.getContext()).postSetPlayMode(noteButton.note);
	        		break;
	            }
        	}
        	
        	lastY = y;
        	
            return true;
        }
        
        case MotionEvent.ACTION_POINTER_DOWN:
        {
	   		// A second finger selects a note the same way but leaves lastY unchanged.
	   		for(NoteButton noteButton : noteButtons){
	        	Rect bounds = new Rect();
	        	noteButton.button.getHitRect(bounds);
	        	if(bounds.contains(x,y)){
	        		TunerEngine.getInstance(this.getContext()).postSetPlayMode(noteButton.note);	        		
	        		break;
	            }
        	}
     	   
            return true;
        }

        case MotionEvent.ACTION_MOVE:
        {
        	// Takes the button under the finger; if the previous y was inside it too, it is only
        	// remembered, so sliding within a button never replays the note.
        	for(NoteButton noteButton : noteButtons){
	        	Rect bounds = new Rect();
	        	noteButton.button.getHitRect(bounds);
	        	if(!bounds.contains(x,y)){
	        		continue;
	        	}
	        	
	        	if(bounds.contains(x,lastY)){
	        		selectedButton = noteButton.button;
	        	}else{
	        		// When the finger enters a new button, the old one's alpha is reset to 1 and
	        		// the new note is requested.
	        		if(selectedButton != null){
	        			selectedButton.setAlpha(1);
	        		}
	        			selectedButton = noteButton.button;
    				TunerEngine.getInstance(this.getContext()).postSetPlayMode(noteButton.note);
	        		
	        	}
	        	break; 
        	}
        	lastY = y;
            return true;
        }

        // Lifting a finger is consumed without changing the note.
        case MotionEvent.ACTION_UP:
        {
        
        	for(NoteButton noteButton : noteButtons){
            }
            return true;
        }

        // Other actions, such as cancel or pointer up, are not consumed.
        default:
            return false;
        }

    }

}
