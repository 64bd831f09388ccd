package com.github.symerio.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.github.symerio.data.PresetCarriers
import com.github.symerio.model.SimCardInfo

// Recomposition callback of CarrierSelector; re-runs it with the captured arguments and flags.
class CarrierSelectorRestart(
    val modifier: Modifier,
    val simCard: SimCardInfo,
    val firstText: String,
    val firstFlag: Boolean,
    val secondText: String,
    val preset: PresetCarriers.CarrierPreset,
    val thirdText: String,
    val secondFlag: Boolean,
    val fourthText: String,
    val firstCallback: Function1<*, *>,
    val secondCallback: Function1<*, *>,
    val changedFlags: Int,
    val moreChangedFlags: Int,
    val defaultFlags: Int
) : (Composer, Int) -> Any? {

    /**
     * The composer and changed value come from each restart. The three captured flag integers are
     * passed again, so positions must match restartCarrierSelector exactly.
     */
    override fun invoke(composer: Composer, changed: Int): Any? {
        return restartCarrierSelector(modifier, simCard, firstText, firstFlag, secondText, preset, thirdText, secondFlag, fourthText, firstCallback, secondCallback, changedFlags, moreChangedFlags, defaultFlags, composer, changed)
    }
}
