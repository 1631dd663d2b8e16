/*
 * Base class whose overridable hooks sit between the player and the DRM servers; subclasses
 * override only the steps they change.
 */
package com.valsafen.android.api.contentprotection

/**
 * Hooks into the certificate and license requests of a DRM protected source. Each default passes
 * the request or the response on unchanged. A hook may answer through its callback later, and an
 * exception it throws fails the request.
 */
open class ContentProtectionIntegration {

    open fun onCertificateRequest(request: Request, callback: CertificateRequestCallback) {
        callback.request(request)
    }

    open fun onLicenseRequest(request: Request, callback: LicenseRequestCallback) {
        callback.request(request)
    }

    open fun onLicenseResponse(response: Response, callback: LicenseResponseCallback) {
        // checkNotNull throws IllegalStateException on a null body, so the default fails a
        // response that has no body.
        callback.respond(checkNotNull(response.body))
    }
}
