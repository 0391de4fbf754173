package app.location.tracking

import android.location.Location
import errors.ErrorInfo
import address.Address2

// 사용: 위치 기반 조회 인터페이스
interface LocationQuery {

    // 사용: 질의 문자열과 위치로 조회하고 결과를 콜백으로 전달
    // 인자: query (질의 문자열), location (위치 정보), flag, callback (결과 콜백: 결과 목록, 오류, 응답)
    fun queryAsync(
        query: String,
        location: Location,
        flag: Boolean,
        callback: (List<Address2>?, Error?, ErrorInfo?) -> Unit
    )

    // 사용: 위치에 해당하는 결과를 비동기로 조회
    // 인자: location (위치 정보)
    suspend fun lookup(location: Location): Address2?
}
