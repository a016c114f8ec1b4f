/*
 * Turns exceptions that escape controllers into application/vnd.error+json responses. Validation
 * failures become 400, missing entities and unmatched handlers become 404, and any other Exception
 * becomes 500. Spring picks the most specific matching handler, so the catch-all applies only when
 * none of the three specific types match. Every handler delegates to one helper that builds the
 * body and headers.
 */
package io.pivotal.snap.controller;

import java.util.Optional;

import javax.persistence.EntityNotFoundException;

import org.springframework.hateoas.VndErrors;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.NoHandlerFoundException;

@RestControllerAdvice
public class ErrorResponseControllerAdvice {

    /**
     * Parsed once and shared by every response, because each response sets it as its content type.
     */
    private final MediaType vndErrorMediaType = MediaType.parseMediaType("application/vnd.error+json");

    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    ResponseEntity<VndErrors> notValidException(MethodArgumentNotValidException ex) {
        return this.error(ex, HttpStatus.BAD_REQUEST, ex.getLocalizedMessage());
    }

    @ExceptionHandler(EntityNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    ResponseEntity<VndErrors> entityNotFoundException(EntityNotFoundException ex) {
        return this.error(ex, HttpStatus.NOT_FOUND, ex.getLocalizedMessage());
    }

    @ExceptionHandler(NoHandlerFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    ResponseEntity<VndErrors> noHandlerException(NoHandlerFoundException ex) {
        return this.error(ex, HttpStatus.NOT_FOUND, ex.getLocalizedMessage());
    }

    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    ResponseEntity<VndErrors> internalServerErrorException(Exception ex) {
        return this.error(ex, HttpStatus.INTERNAL_SERVER_ERROR, ex.getLocalizedMessage());
    }

    /**
     * logref and message both fall back to the exception's simple class name when null. For
     * example, new EntityNotFoundException() with no message yields a logref and a message of
     * "EntityNotFoundException".
     */
    private <E extends Exception> ResponseEntity<VndErrors> error(final E error,
                                                                  final HttpStatus httpStatus,
                                                                  final String logref) {
        final String msg = Optional.ofNullable(error.getMessage()).orElse(error.getClass().getSimpleName());
        // The handlers pass getLocalizedMessage, which by default returns getMessage, so logref
        // and message usually carry the same text.
        final String logRefWrapper = Optional.ofNullable(logref).orElse(error.getClass().getSimpleName());

        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(vndErrorMediaType);

        // The status given here matches each handler's @ResponseStatus.
        return new ResponseEntity<>(new VndErrors(logRefWrapper, msg), httpHeaders, httpStatus);
    }
}
