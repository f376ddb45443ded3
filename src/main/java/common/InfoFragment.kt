package common

import androidx.fragment.app.Fragment

/** A fragment whose notice (string 0x7f1203e0) DeferredTask 15 shows as a long toast. */
class InfoFragment : Fragment()
