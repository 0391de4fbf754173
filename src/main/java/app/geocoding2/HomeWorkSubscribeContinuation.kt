/*
 * Collects the view model's geocodingResults flow into a HomeWorkListCollector. The collector
 * ignores each emitted list, or null, and only refreshes the fragment's views: the clear button
 * shows while the input has text, and the progress image is hidden with its animation stopped.
 */
package app.geocoding2

import android.graphics.drawable.Animatable
import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the view model's geocoding results and hides the progress indicator on every update.
 */
class HomeWorkSubscribeContinuation(private val fragment: HomeWorkSelectorFragment){

    class HomeWorkListCollector(private val context: HomeWorkSelectorFragment): FlowCollector<List<*>?>{
        override suspend fun emit(data: List<*>?) {
            with(context){
                clearButton.visibility = if (geocodingTextInput.text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                // The image's drawable must be Animatable, or the cast below throws
                // ClassCastException.
                geocodingProcessStatusImageView.visibility = View.INVISIBLE
                (geocodingProcessStatusImageView.drawable as Animatable).stop()
            }
        }
    }
    suspend fun subscribe() {
        fragment.viewModel.geocodingResults.collect(HomeWorkListCollector(fragment))
    }
}
