/*
 * An adapter item typed by group and child: group 0 gives type 1, otherwise child 0 gives type 0,
 * and anything else gives type 2.
 */
package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultiTypeItem (val group:Int=0,val child:Int =0,val sub:Int=0): MultiItemEntity {
    override fun getItemType(): Int {
      return if(group ==0 ) 1
      else if(child == 0 ) 0 else 2
    }

    companion object
}
