package binding

import android.widget.LinearLayout

/** View binding of the wizard's optional order fields; ProductFormDelegate looks up the fields itself. */
class ProductOptionalFieldsBinding(val root: LinearLayout)
