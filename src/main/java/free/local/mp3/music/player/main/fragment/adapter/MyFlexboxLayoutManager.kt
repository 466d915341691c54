package free.local.mp3.music.player.main.fragment.adapter

import android.content.Context
import com.google.android.flexbox.FlexboxLayoutManager

/** The search history's chip layout: flexbox's layout manager, open for the caller's overrides. */
open class MyFlexboxLayoutManager(context: Context) : FlexboxLayoutManager(context)
