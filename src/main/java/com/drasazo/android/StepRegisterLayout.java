/*
 * Compound view that inflates layout_step into itself and shows progress through four registration
 * steps, each made of a label and a circle. updateStepStatus takes a zero-based step index and
 * marks that step and every earlier one as done and the rest as not done. The four setStepNStatus
 * methods do the styling: a bold label with a red circle when done, a normal label with a gray
 * circle otherwise.
 */
package com.drasazo.android;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StepRegisterLayout extends LinearLayout {

    /**
     * Label and circle views are looked up once in init and reused by every status setter.
     */
    TextView labelStep1;
    TextView labelStep2;
    TextView labelStep3;
    TextView labelStep4;

    TextView firstStep;
    TextView secondStep;
    TextView thirdStep;
    TextView forthStep;

    /**
     * Zero-based indices accepted by updateStepStatus.
     */
    public static final int STEP_1 = 0;
    public static final int STEP_2 = 1;
    public static final int STEP_3 = 2;
    public static final int STEP_4 = 3;

    /**
     * Each constructor calls init, so the child views exist whichever constructor the framework or
     * a caller uses.
     */
    public StepRegisterLayout(Context context){
        super(context);
        init();
    }

    public StepRegisterLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }

    public StepRegisterLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init();
    }

    private void init(){
        // The layout is attached to this view, so the findViewById calls below find its children.
        // An id missing from the layout would leave that field null and make the matching setter
        // throw.
        inflate(getContext(), R.layout.layout_step,this);
        labelStep1 = findViewById(R.id.labelStep1);
        labelStep2 = findViewById(R.id.labelStep2);
        labelStep3 = findViewById(R.id.labelStep3);
        labelStep4 = findViewById(R.id.labelStep4);
        firstStep = findViewById(R.id.firstStep);
        secondStep = findViewById(R.id.secondStep);
        thirdStep = findViewById(R.id.thirdStep);
        forthStep = findViewById(R.id.forthStep);
    }

    /**
     * Example: idx 2 (STEP_3) marks steps 1 to 3 done and step 4 not done. A value outside 0 to 3
     * matches no case and leaves the display unchanged.
     */
    public void updateStepStatus(int idx){
        switch (idx){
            case STEP_1:
                setStep1Status(true);
                setStep2Status(false);
                setStep3Status(false);
                setStep4Status(false);
                break;
            case STEP_2:
                setStep1Status(true);
                setStep2Status(true);
                setStep3Status(false);
                setStep4Status(false);
                break;
            case STEP_3:
                setStep1Status(true);
                setStep2Status(true);
                setStep3Status(true);
                setStep4Status(false);
                break;
            case STEP_4:
                setStep1Status(true);
                setStep2Status(true);
                setStep3Status(true);
                setStep4Status(true);
                break;
        }
    }

    /**
     * Called by updateStepStatus but public, so a single step can be restyled alone. The other
     * three setters follow the same pattern.
     */
    public void setStep1Status(boolean isDone){
        if(isDone){
            labelStep1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            firstStep.setBackgroundResource(R.drawable.circle_red_bg);
        }else{
            labelStep1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            firstStep.setBackgroundResource(R.drawable.circle_gray_bg);
        }
    }
    public void setStep2Status(boolean isDone){
        if(isDone){
            labelStep2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            secondStep.setBackgroundResource(R.drawable.circle_red_bg);
        }else{
            labelStep2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            secondStep.setBackgroundResource(R.drawable.circle_gray_bg);
        }
    }
    public void setStep3Status(boolean isDone){
        if(isDone){
            labelStep3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            thirdStep.setBackgroundResource(R.drawable.circle_red_bg);
        }else{
            labelStep3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            thirdStep.setBackgroundResource(R.drawable.circle_gray_bg);
        }
    }
    public void setStep4Status(boolean isDone){
        if(isDone){
            labelStep4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            forthStep.setBackgroundResource(R.drawable.circle_red_bg);
        }else{
            labelStep4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            forthStep.setBackgroundResource(R.drawable.circle_gray_bg);
        }
    }
}
