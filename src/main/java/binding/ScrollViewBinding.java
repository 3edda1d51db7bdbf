/*
 * Collects a scrolling screen's header, its content layout and its nested sections: nine
 * ViewBinding sections, a PagerBinding for attachments and an EmptyStateBinding summary. All of
 * them are set once in the constructor.
 */
package binding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.binding.ViewBinding;

public final class ScrollViewBinding {
    public final PagerBinding attachmentsSection;
    public final LinearLayout contentLayout;
    public final TextView headerText;
    public final ViewBinding sectionEight;
    public final ViewBinding sectionFive;
    public final ViewBinding sectionFour;
    public final ViewBinding sectionNine;
    public final ViewBinding sectionOne;
    public final ViewBinding sectionSeven;
    public final ViewBinding sectionSix;
    public final ViewBinding sectionThree;
    public final ViewBinding sectionTwo;
    public final EmptyStateBinding summarySection;

    /**
     * Sections mostly follow argument order, but sectionFour takes the ninth argument and
     * sectionFive the eighth. The PagerBinding and EmptyStateBinding arguments sit between
     * sections. Because nine arguments share the ViewBinding type, a misplaced one still compiles.
     */
    public ScrollViewBinding(ScrollView viewBinding, TextView viewHeadline, LinearLayout recyclerOutdoorLenses, ViewBinding glassesInfo, PagerBinding itemContactLens, ViewBinding aboutTime, ViewBinding alignWithLenses, ViewBinding hermesClock, ViewBinding lensCategory, EmptyStateBinding textView33, ViewBinding ampli, ViewBinding tranparencyPolypropylen, ViewBinding accustatilt, ViewBinding contactLensesInfo) {
        this.headerText = viewHeadline;
        this.contentLayout = recyclerOutdoorLenses;
        this.sectionOne = glassesInfo;
        this.attachmentsSection = itemContactLens;
        this.sectionTwo = aboutTime;
        this.sectionThree = alignWithLenses;
        this.sectionFour = lensCategory;
        this.sectionFive = hermesClock;
        this.summarySection = textView33;
        this.sectionSix = ampli;
        this.sectionSeven = tranparencyPolypropylen;
        this.sectionEight = accustatilt;
        this.sectionNine = contactLensesInfo;
    }
}
