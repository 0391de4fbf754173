/*
 * Retrofit callback for a token request that reports the outcome through onResult. A failed call
 * or an unsuccessful response passes a fixed string. A successful response with a body stores its
 * access token on the network and passes it on.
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
            // The received token is stored before onResult runs, so the callback sees it there too.
            network.accessToken = response.body()?.access_token
            if (response.body() != null) {
                onResult(network.accessToken)
            }
        } else {
            onResult("60767cf8-e773-4899-b274-1c1f7e7d1bdd")
        }
    }
}
