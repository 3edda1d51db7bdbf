package views

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/** The views of dialog_replace_sterile that ReplaceSterileDialog looks up; view is the root. */
class ReplaceSterileViews(
    val view: View,
    val applyBtn: Button,
    val cancelBtn: Button,
    relativeLayout: RelativeLayout,
    mainLayout: LinearLayout,
    val rememberCheckBox: CheckBox,
    val titleView: TextView,
)
