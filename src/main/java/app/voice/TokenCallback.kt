/*
 * Retrofit callback for a token request that reports the outcome through onResult. A failed call
 * or an unsuccessful response passes a fixed string. A successful response with a body clears the
 * network's stored access token and passes null.
 */
package app.voice

import com.renrovel.drive.models.map.navigation.yandex.voice.HwSaluteSpeechNetwork
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TokenCallback(
    private val network: HwSaluteSpeechNetwork,
    private val onResult: (String?) -> Unit
) : Callback<HwSaluteSpeechNetwork.TokenScheme> {
    override fun onFailure(call: Call<HwSaluteSpeechNetwork.TokenScheme>, t: Throwable) {
        onResult("60767cf8-e773-4899-b274-1c1f7e7d1bdd")
        t.localizedMessage
    }

    override fun onResponse(
        call: Call<HwSaluteSpeechNetwork.TokenScheme>,
        response: Response<HwSaluteSpeechNetwork.TokenScheme>
    ) {
        if (response.isSuccessful) {
            response.body()
            // The stored token is cleared before onResult runs, so the callback already sees it as
            // null.
            network.accessToken = null
            if (response.body() != null) {
                onResult(null)
            }
        } else {
            onResult("60767cf8-e773-4899-b274-1c1f7e7d1bdd")
        }
    }
}
