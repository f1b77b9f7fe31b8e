package base

import androidx.appcompat.app.AppCompatActivity

/**
 * The screens' common base (also named g.BaseActivity and g.h_2 in other files). SmallAdAdapter
 * takes it as its host.
 */
open class BaseActivity : AppCompatActivity()
