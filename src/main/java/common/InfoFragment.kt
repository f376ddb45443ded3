package common

import androidx.fragment.app.Fragment

/** A fragment whose notice (R.string.info_notice) DeferredTask 15 shows as a long toast. */
class InfoFragment : Fragment()
