/*
 * Pairs a problem-report repository, taken as its concrete implementation and stored as the
 * interface, with a ProblemReportMapper it creates itself; it has no methods.
 */
package de.melledor.med.order.domain;

import de.melledor.med.order.data.ProblemReportRepositoryImpl;

import mapper.ProblemReportMapper;
import repository.ProblemReportRepository;

public final class ProblemReportUseCase {
    public final ProblemReportRepository problemReportRepository;
    public final ProblemReportMapper reportMapper;

    public ProblemReportUseCase(ProblemReportRepositoryImpl problemReportRepository) {
        this.problemReportRepository = problemReportRepository;
        this.reportMapper = new ProblemReportMapper();
    }

}
