package app.location.tracking

import android.location.Location
import errors.ErrorInfo
import address.Address2
import model.Track

// 사용: 위치 기반 추적 인터페이스
interface LocationObserver {

    // 사용: 이전/현재 위치와 주소로 처리를 시작하고 결과를 콜백으로 전달
    // 인자: previous (이전 위치), current (현재 위치), address (현재 주소), callback (결과 콜백)
    fun buildRouteAsync(previous: Location?, current: Location, address: Address2?, callback: ResultCallback)

    // 사용: 진행 중인 처리를 정리
    fun clear()

    // 사용: 결과 전달용 콜백 인터페이스
    interface ResultCallback {
        // 인자: tracks (결과 목록), error (오류), response (응답 상세)
        fun onRoutingResult(tracks: List<Track>?, error: Error?, response: ErrorInfo?)
    }
}
